/*
 * Shows one game's detail screen: icon, name, developer, price, description and up to four
 * screenshots. readIntent takes the game id from the launching intent. loadData then sends a
 * GameDetailRequest that fills game and pictures, and onRefresh copies those fields into the
 * views. The package-level static bridges let GameDetailRequest and MoreGameClickListener, which
 * are separate classes, call the activity's inherited sendRequest and sendMessage.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;

public class MoreGameActivity extends BaseActivity
{

  private ImageView        icon;
  private TextView         gameName;
  private TextView         gameDesc;
  private TextView         developer;
  private TextView         price;
  private ImageView        image1;
  private ImageView        image2;
  private ImageView        image3;
  private ImageView        image4;
  private TextView         closeButton;
  /**
   * GameDetailRequest fills this list, and its size decides how many image views onRefresh shows,
   * up to four.
   */
  ArrayList<Game>            pictures = new ArrayList<Game>();
  /**
   * Stays null until a detail response carries at least one game, and onRefresh fills no game
   * fields while it is null.
   */
  Game game;
  /**
   * readIntent sets this from the Config.GAME_ID extra, and both the detail request and the
   * pictures request are built from it.
   */
  String gameId;
  /**
   * Bound to this instance when the field is initialised, and attached to the close button in
   * onCreate.
   */
  private View.OnClickListener  closeListener    = new MoreGameClickListener(this);

  // Bridges for the request and listener classes, which cannot reach the protected base members
  static String toFileName(String name)
  {
    return FileNameUtil.getFileName(name);
  }

  static void sendRequest(MoreGameActivity activity, BaseActivity.Request request)
  {
    activity.sendRequest(request);
  }

  static void startDownload(MoreGameActivity activity, BaseActivity.Download download)
  {
    // Downloads go through the same sendRequest entry point as ordinary requests.
    activity.sendRequest(download);
  }

  static void sendMessage(MoreGameActivity activity, int what)
  {
    activity.sendMessage(what);
  }

  @Override
  protected final void loadData()
  {
    // Uses gameId as readIntent set it; if the extra was absent, gameId is null and string
    // concatenation writes the word null into the query.
    sendRequest(new GameDetailRequest(this, "http://api.service.example/game.php?action=gameinfo&gameid=" + gameId + "&checkinstall=1", CacheEntry
        .withTimeout(3600000L)));
  }

  @Override
  protected final void onNoData()
  {

  }

  @Override
  protected final void readIntent()
  {
    // Base intent handling runs first, then the game id is read from the Config.GAME_ID extra.
    super.readIntent();
    gameId = getIntent().getStringExtra(Config.GAME_ID);
  }

  @Override
  protected final void onRefresh()
  {
    // super.onRefresh runs first, and the game fields below are written only once a game has
    // arrived.
    super.onRefresh();
    if (game != null)
    {
      // The game name goes both to the window title and to the name view.
      titleView.setText(game.getName());
      icon.setImageBitmap(loadBitmap(2, game.getIcon()));
      gameName.setText(game.getName());
      developer.setText(game.getDeveloper());
      price.setText(game.getPrice());
      // Each picture is looked up under Config.FILE_PIC_GAMES, under the same FileNameUtil name
      // GameDetailRequest downloads it to. A view is made visible even when its file is not there
      // yet, and in that case its image is left as it was.
      if (pictures.size() > 0)
      {
        // Sizes 1 to 3 show that many views, and any larger size falls to default and shows the
        // first four. For example, six pictures fill image1 to image4 and the last two are not
        // shown.
        switch (pictures.size())
        {
          case 1:
            image1.setVisibility(View.VISIBLE);
            File imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(0).getPic()));
            if (imageFile.exists()){
              image1.setImageURI(Uri.fromFile(imageFile));
              image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }              
            break;
          case 2:
            image1.setVisibility(View.VISIBLE);           
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(0).getPic()));
            if (imageFile.exists()){
              image1.setImageURI(Uri.fromFile(imageFile));
              image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }            
            image2.setVisibility(View.VISIBLE);           
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(1).getPic()));
            if (imageFile.exists()){
              image2.setImageURI(Uri.fromFile(imageFile));
              image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            break;
          case 3:
            image1.setVisibility(View.VISIBLE);          
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(0).getPic()));
            if (imageFile.exists()){
              image1.setImageURI(Uri.fromFile(imageFile));
              image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            image2.setVisibility(View.VISIBLE);          
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(1).getPic()));
            if (imageFile.exists()){
              image2.setImageURI(Uri.fromFile(imageFile));
              image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            image3.setVisibility(View.VISIBLE);          
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(2).getPic()));
            if (imageFile.exists()){
              image3.setImageURI(Uri.fromFile(imageFile));
              image3.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            break;
          default:
            image1.setVisibility(View.VISIBLE);           
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(0).getPic()));
            if (imageFile.exists()){
              image1.setImageURI(Uri.fromFile(imageFile));
              image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            image2.setVisibility(View.VISIBLE);          
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(1).getPic()));
            if (imageFile.exists()){
              image2.setImageURI(Uri.fromFile(imageFile));
              image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            image3.setVisibility(View.VISIBLE);         
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(2).getPic()));
            if (imageFile.exists()){
              image3.setImageURI(Uri.fromFile(imageFile));
              image3.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            image4.setVisibility(View.VISIBLE);           
            imageFile = new File(Config.FILE_PIC_GAMES, FileNameUtil.getFileName(pictures.get(3).getPic()));
            if (imageFile.exists()){
              image4.setImageURI(Uri.fromFile(imageFile));
              image4.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }  
            break;
        }
      }
      gameDesc.setText(game.getDescription());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // titleView is inherited, not declared here, and it stays empty until onRefresh writes the
    // game name.
    titleView = (TextView) findViewById(android.R.id.title);
    titleView.setText("");

    icon = (ImageView) findViewById(R.id.gl_icon);
    closeButton = (TextView) findViewById(R.id.close);
    // closeListener is already built here because field initialisers run before onCreate is
    // called.
    closeButton.setOnClickListener(closeListener);
    gameName = (TextView) findViewById(R.id.gl_game_recommand_name);
    gameDesc = (TextView) findViewById(R.id.gamedesc);
    developer = (TextView) findViewById(R.id.gl_game_recomand_developer);
    price = (TextView) findViewById(R.id.gl_game_recomand_price);
    image1 = (ImageView) findViewById(R.id.gl_img01);
    image2 = (ImageView) findViewById(R.id.gl_img02);
    image3 = (ImageView) findViewById(R.id.gl_img03);
    image4 = (ImageView) findViewById(R.id.gl_img04);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // Returning false keeps the options menu from being shown.
    return false;
  }

}
