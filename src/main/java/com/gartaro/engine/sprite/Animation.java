/*
 * Loads a binary animation description from an asset stream and draws its frames from regions of
 * its images. The constructor parses image names, per-image module rectangles and per-action frame
 * records into arrays. Images come later from the resource manager through loadImages and share
 * indices with m_strNames and m_moduleData. drawFrame and the rect queries walk a frame's 7-byte
 * sprite records and combine each sprite's transform with the caller's flip mode through
 * FLIP_CONTANST_DATA. The render mode from AppConfig decides whether transformed bitmaps are
 * cached (2D) or blend settings are kept (OpenGL).
 */
package com.gartaro.engine.sprite;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.grapics2d.BitmapImage;
import com.gartaro.engine.grapics2d.GLGraphics;
import com.gartaro.engine.grapics2d.GLImage;
import com.gartaro.engine.grapics2d.Graphics;
import com.gartaro.engine.grapics2d.Image;
import com.gartaro.engine.io.Connector;
import com.gartaro.engine.res.DynamicLoadManager;
import com.gartaro.engine.res.IAsynReceiver;
import com.gartaro.engine.res.INeedloadAble;
import com.gartaro.engine.res.RefObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the async-loading hooks: needLoad reports whether any image slot is empty or still in
 * PrepareLoad state, and the send flag holds whether a load request was already issued.
 */
public class Animation extends RefObject implements IAsynReceiver,INeedloadAble
{
	// 记录解析得到的图片资源文件路径名信息
	private String[] m_strNames;
	// 存储实际使用的图片资源信息
	private Image[] m_imgs;
	
	
	
	/**
	 * Created only in 2D render mode and null in OpenGL mode. It maps an image path plus the final
	 * transform number to a transformed copy of that image, so each image/transform pair is built
	 * once.
	 */
	private HashMap<String,Image> cacheImages;
	
	/**
	 * Flip modes passed by callers as drawMode; they index the columns of FLIP_CONTANST_DATA, so
	 * only 0 to 3 are valid there.
	 */
	public static final byte DRAW_MODE_FLIP_NONE = 0;
	public static final byte DRAW_MODE_FLIP_X = (byte)1;
	public static final byte DRAW_MODE_FLIP_Y = (byte)2;
	public static final byte DRAW_MODE_FLIP_XY = (byte)3;
	
	// 精灵变换与绘制翻转模式组合后的最终变换：[精灵变换][绘制模式]
	public static final byte[][] FLIP_CONTANST_DATA = {
		{ 0, 2, 1, 3 }, 
		{ 1, 3, 0, 2 },
		{ 2, 0, 3, 1 }, 
		{ 3, 1, 2, 0 },
		{4,5,6,7},
		{5,4,7,6},
		{6,7,4,5},
		{7,6,5,4}
		};
	
	/**
	 * Asset path of the description; its directory part is prefixed to every image name read from
	 * it.
	 */
	private String resPath;
	
	// 记录模块信息，每个模块占4个short
	// short[0] = x;
	// short[1] = y;
	// short[2] = width;
	// short[3] = height;
	private short[][] m_moduleData;
	// 记录动作帧信息：[动作][帧] = delay + 每个精灵7字节(模块索引, 图片索引, 变换, xOffset高低位, yOffset高低位)
	private byte[][][] m_animationData;
	
	//是否使用GL混合模式
	private int[] blendFunc;
	
	/**
	 * Private; callers go through the two factory methods. Per-mode state is set up before
	 * parsing: 2D gets an empty transform cache, OpenGL gets a default modulate, source-alpha,
	 * one-minus-source-alpha blend. I/O errors are printed rather than thrown.
	 */
	private Animation(String path)
	{
		if (AppConfig.RenderMode.RENDER_MODE_2D == AppConfig.getRendMode())
		{
			cacheImages = new HashMap<String,Image>();
		}
		else if (AppConfig.RenderMode.RENDER_MODE_OPENGL == AppConfig.getRendMode())
		{
			cacheImages = null;
			// 初始化CachBlendFunc
			blendFunc = new int[3];
			// GL_MODULATE
			blendFunc[0] = GL10.GL_MODULATE;
			// GL_SRC_ALPHA
			blendFunc[1] = GL10.GL_SRC_ALPHA;
			// GL_ONE_MINUS_SRC_ALPHA
			blendFunc[2] = GL10.GL_ONE_MINUS_SRC_ALPHA;
		}
		
		resPath = path;
		
		// 获取路径源地址信息
        DataInputStream input = Connector.openAssertDataInputStream(resPath);
		
		try 
		{
			// 读取图片资源包信息
			loadAnimationData(input);
			
		    // 释放路径源地址资源
			input.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	// 设置Blend混合模式
	public void setBlendFunc(int envMode, int src, int dst)
	{
		// Outside OpenGL mode the blend array is discarded and nothing is applied to the images.
		if (AppConfig.getRendMode() != AppConfig.RenderMode.RENDER_MODE_OPENGL)
		{
			blendFunc = null;
		}
		// 获取用户设定的新Blend混合方式
		else
		{
			blendFunc[0] = envMode;
			blendFunc[1] = src;
			blendFunc[2] = dst;
			
			// Only filled slots are refreshed here; empty slots pick up the new values from
			// blendFunc when loadImages fills them.
			Image img;
			// 更改已经加载完毕的动画资源
			for (int i = 0; i < m_imgs.length; i++)
			{
				// 若该资源未加载完毕，等待加载完毕后，根据目前的结果进行调整
				if (m_imgs[i] != null)
				{
					// The image is fetched again by path from the resource manager and gets the
					// new blend before it is stored back.
					img = AppConfig.getResourceManager().getImage(m_strNames[i]);
					if (AppConfig.getRendMode() == AppConfig.RenderMode.RENDER_MODE_OPENGL)
					{
						((GLImage)img).setBlendFunc(blendFunc[0], blendFunc[1], blendFunc[2]);
					}
					
					synchronized (m_imgs[i])
					{
						m_imgs[i] = img;
					}
				}
			}
		}
	}
	
	
	
	private void loadAnimationData(DataInputStream dis)
	{
		// Directory prefix of the description path including the slash, e.g. "ani/hero.bin" gives
		// "ani/"; with no slash lastIndexOf is -1 and names are used as read.
		String path = resPath.substring(0,resPath.lastIndexOf("/")+1);
		
		try 
		{
			// 读取动画模块图片Bin资源的路径名信息
			// 并将该模块需要使用的所有图片名字信息也全部读取上来
			short picNum = dis.readByte();

			// 申请动画模块图片Bin资源的路径名存储空间
			m_strNames = new String[picNum];
			// 申请记录动画模块中图片资源存储空间
			m_imgs = new Image[picNum];
			// 申请记录所有动画模块中帧使用的精灵索引信息存储空间
			m_moduleData = new short[picNum][];
			
			short moduleNum = 0;
			for (int i = 0; i < picNum; i++)
			{
				// Names are stored relative to the description's directory and become full asset
				// paths here; m_strNames, m_imgs and m_moduleData share index i.
				String name =  dis.readUTF();
				name = path + name;
				m_strNames[i] = name;
				// 读取该动画模块图片Bin资源中CELL块的数目
				moduleNum = dis.readByte();
				// 根据Cell块的数目，初始化该Bin的精灵图块资源信息
				m_moduleData[i] = new short[(moduleNum << 2)];
				
				// Each module takes four consecutive shorts x, y, width, height, so module m of
				// image i starts at m_moduleData[i][m*4]; 3 modules need 12 shorts.
				for (int j = 0, k = 0; j < moduleNum; j++)
				{
					// 存储Cell块的 X,Y,W,H信息
					m_moduleData[i][k++] = dis.readShort();
					m_moduleData[i][k++] = dis.readShort();
					m_moduleData[i][k++] = dis.readShort();
					m_moduleData[i][k++] = dis.readShort();
				}
			}
			
			// 读取该序列帧的动作数目
			Byte actCnt = dis.readByte();
			// 申请该序列帧的动作数目类型
			m_animationData = new byte[actCnt][][];
			
			// 读取动作数据信息
			for (int i = 0; i < actCnt; i++)
			{
				// 读取该动作的帧数目
				byte frameCnt = dis.readByte();
				// 申请该动作的动画帧记录存储空间
				m_animationData[i] = new byte[frameCnt][];
				
				// 读去每一帧的数据
				for (int j = 0; j < frameCnt; j++)
				{
					// 读取该帧的动画帧中模块数目
					byte spriteCnt = dis.readByte();
					// 读取该帧的持续时间
					byte frameDelay = dis.readByte();
					
					// Frame layout: byte 0 is the delay, then 7 bytes per sprite: module index,
					// image index, transform, X offset high/low, Y offset high/low.
					// (spriteCnt<<3)-spriteCnt+1 equals 7*spriteCnt+1, e.g. 2 sprites give 15
					// bytes.
					int offset = 0;
					// 申请存储该帧的成员数据
					m_animationData[i][j] = new byte[(spriteCnt << 3) - spriteCnt + 1];
					m_animationData[i][j][offset++] = frameDelay;
					
					for (int k = 0; k < spriteCnt; k++)
					{
						// 存储该帧Sprite的模块索引、图片索引和变换
						m_animationData[i][j][offset++] = dis.readByte();
						m_animationData[i][j][offset++] = dis.readByte();
						m_animationData[i][j][offset++] = dis.readByte();
						
						// Offsets are read as signed 16-bit values and split big-endian into two
						// bytes so the whole frame fits one byte array; drawFrame and getFrameRect
						// rebuild them.
						short value = dis.readShort();
						// X
						m_animationData[i][j][offset++] = (byte) ((value >>> 8) & 0XFF);
						m_animationData[i][j][offset++] = (byte) (value & 0XFF);
						
						
						value = dis.readShort();
						// Y
						m_animationData[i][j][offset++] = (byte) ((value >>> 8) & 0XFF);
						m_animationData[i][j][offset++] = (byte) (value & 0XFF);
					}
				}
			}
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// 动作数据不完整时丢弃，避免留下空的帧记录
			m_animationData = null;
		}
	}
	
	/**
	 * Parses the description only; image slots stay empty until loadImages is called.
	 */
	public static Animation createSuperficialAnimation(String resPath)
	{
		return new Animation(resPath);
	}
	
	/**
	 * Parses and then fetches all images at once, so the result can be drawn right away.
	 */
	public static Animation createAnimation(String resPath)
	{
		Animation ani = new Animation(resPath);
		ani.loadImages();
		
		return ani;
	}

	/**
	 * Fills each slot that is empty or still in PrepareLoad state from the resource manager and
	 * keeps slots already holding a loaded image, so a call after releaseImages refills only what
	 * was released. In OpenGL mode the current blendFunc is applied to each newly fetched image.
	 */
	public void loadImages()
	{
		// 加载动画模块中使用的所有图片资源
		Image img;
		for (int i = 0; i < m_imgs.length; i++) 
		{
			if (m_imgs[i] == null || 
				DynamicLoadManager.LoadState.PrepareLoad == m_imgs[i].getLoadState())
			{
				// 将该模块中使用的图片资源加到资源管理器中(这里可以作优化，可以根据资源的名字建立一个Hash表，
				// 以免同一张，而资源却被加载多次)
				img = AppConfig.getResourceManager().getImage(m_strNames[i]);
				// 将资源加上Blend属性后再加入到m_imgs中
				synchronized (this)
				{
					if (AppConfig.getRendMode() == AppConfig.RenderMode.RENDER_MODE_OPENGL)
					{
						((GLImage)img).setBlendFunc(blendFunc[0], blendFunc[1], blendFunc[2]);
					}
					m_imgs[i] = img;
				}
			}
		}
		
		
	}
	
	/**
	 * 获取该序列帧的总的动作数目
	 * @return 动作数目，无动作数据时为0
	 */
	public int getAnimationActionNum()
	{
		// 读取该序列帧资源中动作记录的动作数目
		return m_animationData == null ? 0 : m_animationData.length;
	}
	
	/**
	 * 绘制该序列帧中的指定动作帧到指定画布中
	 * @param g:要绘制的画布
	 * @param x：横向基准位置
	 * @param y：纵向基准位置
	 * @param actId:要绘制的动作
	 * @param frameId:要绘制的帧
	 * @param drawMode：绘制的翻转模式
	 */
	public void drawFrame(Graphics g,
						  int x, int y, 
						  int actId, int frameId, byte drawMode)
	{
		// 检查动作索引和帧索引是否合法
		if (actId < 0
			|| frameId < 0
			|| actId >= getAnimationActionNum()
			|| frameId >= getActionFrameNum(actId))
		{
			return;
		}
		
		// 计算该帧中存在精灵数目
		int spriteNum = m_animationData[actId][frameId].length / 7;
		// Sprite records start at k = 1 + 7*i, after the delay byte; dividing the length by 7
		// drops that extra byte, e.g. 22 bytes / 7 = 3 sprites.
		for (int i = 0, k = 1; i < spriteNum; i++, k+= 7)
		{
			// 读取偏移中第i个动画模块
			// 读取该动画模块在需要使用的图像索引和该图像生成子模块的索引值
			int imgId = m_animationData[actId][frameId][k + 1];
			// Null while the image is not loaded; such sprites are skipped below and the rest of
			// the frame is still drawn.
			Image img = m_imgs[imgId];
			int moduleId = m_animationData[actId][frameId][k + 0];
			// Module index times four gives the start of its x, y, w, h in m_moduleData[imgId].
			moduleId <<= 2;
			// TOP | LEFT
			int anchor = Graphics.TOP | Graphics.LEFT;
			// 获取当前绘制的翻转模式
			byte trans = FLIP_CONTANST_DATA[m_animationData[actId][frameId][k + 2]][drawMode];
			
			// 2D模式下需要翻转时，先生成翻转后的图像并缓存在Map中
			if (AppConfig.RenderMode.RENDER_MODE_2D == AppConfig.getRendMode())
			{
				// Transform 0 draws the source image as is; any other value needs a transformed
				// copy of the whole image.
				if (trans != 0)
				{
					// The key is the image path followed by the transform number, so one image can
					// have up to seven cached copies (transforms 1 to 7).
					String strKey = m_strNames[imgId]+trans;
					Image dstImg = cacheImages.get(strKey);
				    if (null == dstImg)
				    {
				    	if (null == img)
				    	{
				    		continue;
				    	}
				    	BitmapImage bitmapImg = (BitmapImage)img;
				    	dstImg = BitmapImage.createImage2D(bitmapImg, 
				    									   0, 0, 
				    									   img.getWidth(),
				    									   img.getHeight(),
				    									   trans);
				    	// The copy is also registered with the resource manager under the same
				    	// key; destroy releases it through cacheImages.
				    	AppConfig.getResourceManager().addObject(strKey, dstImg);
				    	cacheImages.put(strKey, dstImg);
				    }
				    
				    img = dstImg;
				}
			}
			
			if (null == img)
			{
				continue;
			}
			
			// 处理每一个模块的像素偏移量值,高位在前，低位在后
			int offsetX = (m_animationData[actId][frameId][k + 3] <<8) | 
						  (m_animationData[actId][frameId][k + 4] &0xff);
			// The shift sign-extends the high byte and the mask keeps the low byte unsigned,
			// rebuilding the signed value: bytes 0xFF, 0xF6 give -10.
			int offsetY = (m_animationData[actId][frameId][k + 5] <<8) | 
			  			  (m_animationData[actId][frameId][k + 6] &0xff);
			// 读取模块在图片中的源区域
			int srcX = m_moduleData[imgId][moduleId + 0];
			int srcY = m_moduleData[imgId][moduleId + 1];
			int descW = m_moduleData[imgId][moduleId + 2];
			int descH = m_moduleData[imgId][moduleId + 3];
			int destX;
			int destY;
			
			// 2D模式绘制，这里的翻转处理适用于所有子模块
			if (AppConfig.RenderMode.RENDER_MODE_2D == AppConfig.getRendMode())
			{
				// The caller's flip mirrors each sprite's offset around the base point (x, y); the
				// pixels themselves are flipped through trans.
				switch (drawMode)
				{
					case DRAW_MODE_FLIP_NONE:
						break;
					case DRAW_MODE_FLIP_X:
						offsetX = -offsetX;
						break;
					case DRAW_MODE_FLIP_Y:
						offsetY = -offsetY;
						break;
					case DRAW_MODE_FLIP_XY:
						offsetX = -offsetX;
						offsetY = -offsetY;
						break;
				}
				
				// 处理帧绘制偏移量及基准点设置
				destX = x + offsetX;
				destY = y + offsetY;
				// 绘制基准Anchor点做相应处理
				switch (trans)
				{
					// The anchor follows the transform so the mirrored module is placed from its
					// opposite edge; transforms 4 to 7 transpose the image, so source x/y and
					// width/height swap.
					case 0:
						break;
					case 1:
						anchor = Graphics.BOTTOM | Graphics.LEFT;
						break;
					case 2:
						anchor = Graphics.TOP | Graphics.RIGHT;
						break;
					case 3:
						anchor = Graphics.BOTTOM | Graphics.RIGHT;
						break;
					case 4:
						anchor = Graphics.TOP | Graphics.LEFT;
						srcX = m_moduleData[imgId][moduleId + 1];
						srcY = m_moduleData[imgId][moduleId + 0];
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
					case 5:
						anchor = Graphics.TOP | Graphics.RIGHT;
						srcX = m_moduleData[imgId][moduleId + 1];
						srcY = m_moduleData[imgId][moduleId + 0];
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
					case 6:
						anchor = Graphics.BOTTOM | Graphics.LEFT;
						srcX = m_moduleData[imgId][moduleId + 1];
						srcY = m_moduleData[imgId][moduleId + 0];
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
					case 7:
						anchor = Graphics.BOTTOM | Graphics.RIGHT;
						srcX = m_moduleData[imgId][moduleId + 1];
						srcY = m_moduleData[imgId][moduleId + 0];
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
				}
				
				// 处理模块的裁剪偏移，在精灵图块位图反转需要从精灵图块的右端进行裁剪
				if ((anchor & Graphics.RIGHT) != 0)
				{
					// The transformed copy is mirrored horizontally, so source x is measured from
					// the right: image width 100, module x 10, width 20 gives srcX 70.
					srcX = img.getWidth() - srcX - descW;
				}
				
				if ((anchor & Graphics.BOTTOM) != 0)
				{
					// Same mirroring vertically for bottom-anchored transforms.
					srcY = img.getHeight() - srcY - descH;
				}
				
				g.drawRegion(img, 
		        		 srcX, srcY, 
		        		 descW, descH, 
		        		 destX, destY, anchor);
			}
			// Using OpengGl mode to Render
			else if (AppConfig.RenderMode.RENDER_MODE_OPENGL == AppConfig.getRendMode())
			{
				// The OpenGL path handles offsets and anchor as in 2D, but passes the original
				// image and untransformed source rectangle with trans, leaving the transform to
				// drawRegionGL; only the destination size swaps for transforms 4 to 7.
				switch (drawMode)
				{
					case DRAW_MODE_FLIP_NONE:
						break;
					case DRAW_MODE_FLIP_X:
						offsetX = -offsetX;
						break;
					case DRAW_MODE_FLIP_Y:
						offsetY = -offsetY;
						break;
					case DRAW_MODE_FLIP_XY:
						offsetX = -offsetX;
						offsetY = -offsetY;
						break;
				}
				
				// 处理帧绘制偏移量及基准点设置
				destX = x + offsetX;
				destY = y + offsetY;
				// 绘制基准Anchor点做相应处理
				switch (trans)
				{
					case 0:
						break;
					case 1:
						anchor = Graphics.BOTTOM | Graphics.LEFT;
						break;
					case 2:
						anchor = Graphics.TOP | Graphics.RIGHT;
						break;
					case 3:
						anchor = Graphics.BOTTOM | Graphics.RIGHT;
						break;
					case 4:
						anchor = Graphics.TOP | Graphics.LEFT;
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
					case 5:
						anchor = Graphics.TOP | Graphics.RIGHT;
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
					case 6:
						anchor = Graphics.BOTTOM | Graphics.LEFT;
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
					case 7:
						anchor = Graphics.BOTTOM | Graphics.RIGHT;
						descW = m_moduleData[imgId][moduleId + 3];
						descH = m_moduleData[imgId][moduleId + 2];
						break;
				}
				
				((GLGraphics)g).drawRegionGL(img, 
								srcX, srcY, 
								descW, descH, 
								destX, destY, 
								trans, anchor);
			}
		}
	}
	
	/**
	 * Returns the frame's delay byte, -1 for an out-of-range action or frame index, and 0 if the
	 * frame record is null.
	 */
	public int getFrameDelay(int actIdx,int frameIdx)
	{
		byte delay = 0;
		// 读取该动画序列帧中指定动作的Frame记录
		if (actIdx < 0
			|| actIdx >= getAnimationActionNum())
		{
			delay = -1;
		}
		else if (frameIdx < 0
				 || frameIdx >= getActionFrameNum(actIdx))
		{
			delay = -1;
		}
		else if (null != m_animationData[actIdx][frameIdx])
		{
			delay =  m_animationData[actIdx][frameIdx][0];
		}
		
		return delay;
	}
	
	/**
	 * Returns -1 for an invalid action index, 0 for a null action and the frame count otherwise;
	 * drawFrame and getFrameDelay use the -1 to reject bad indices.
	 */
	public int getActionFrameNum(int actIdx)
	{
		return actIdx < 0
			   || actIdx >= getAnimationActionNum() ? -1 :
					(m_animationData[actIdx] == null ? 0 :m_animationData[actIdx].length);
	}
	
	/**
	 * Returns a new [x, y, width, height] array: the bounding box of one frame relative to the
	 * draw point for the given flip mode.
	 */
	public short[] getAnimationFrameRect(int actIdx, int fId,byte drawMode) 
	{
		short[] rect = new short[4];
			
		rect = getFrameRect(actIdx, fId, rect, drawMode);
		
		return rect;
	}
	/**
	 * Reuses rect when it has four elements and allocates one otherwise. Indices are not checked
	 * here, so callers must pass a valid action and frame. The min/max corners of all sprites are
	 * gathered first, then the last two entries are turned into width and height.
	 */
	private short[] getFrameRect(int actIdx, int frameIdx, short[] rect,byte drawMode)
	{
		// Parameter checking
		if (rect != null && (rect.length == 4))
		{
			rect[0] = rect[1] = rect[2] = rect[3] = 0;
		}
		else
		{
			rect = null;
			rect = new short[4];
			
		}
		
		// 计算该帧中存在精灵数目
		int spriteNum = m_animationData[actIdx][frameIdx].length / 7;
		for (int i = 0, k = 1; i < spriteNum; i++, k += 7)
		{
			// 读取偏移中第i个动画模块
			// 读取该动画模块在需要使用的图像索引和该图像生成子模块的索引值
			int imgId = m_animationData[actIdx][frameIdx][k + 1];
			int moduleId = m_animationData[actIdx][frameIdx][k + 0];
			moduleId <<= 2;
			
			// 处理每一个模块的像素偏移量值,高位在前，低位在后
			int x = (m_animationData[actIdx][frameIdx][k + 3] <<8) | 
					  (m_animationData[actIdx][frameIdx][k + 4] &0xff);
			int y = (m_animationData[actIdx][frameIdx][k + 5] <<8) | 
		  			  (m_animationData[actIdx][frameIdx][k + 6] &0xff);
			
			// 获取模块的宽和高
			short w = m_moduleData[imgId][moduleId + 2];
			short h = m_moduleData[imgId][moduleId + 3];
			
			// 逐个模块的外接矩形区域
			int minX = 0;
			int minY = 0;
			int maxX = 0;
			int maxY = 0;
			// Same lookup as in drawFrame: sprite transform 1 with drawMode FLIP_X (1) reads row
			// 1, column 1, which gives 3.
			int trans = FLIP_CONTANST_DATA[m_animationData[actIdx][frameIdx][k + 2]][drawMode];
			
			// Offsets are mirrored as in drawFrame, so the box matches what is drawn.
			switch (drawMode)
			{
				case DRAW_MODE_FLIP_NONE:
					
					break;
				case DRAW_MODE_FLIP_X:
					x = -x;
					break;
				case DRAW_MODE_FLIP_Y:
					y = -y;
					break;
				case DRAW_MODE_FLIP_XY:
					x = -x;
					y = -y;
					break;
				default:
			}
			
			// 处理帧绘制的偏移量
			switch (trans)
			{
				// Each transform spans the module from its anchor point (x, y), e.g. case 3 with x
				// 5, y 8, w 10, h 4 covers x -5 to 5 and y 4 to 8; transforms 4 to 7 swap w and h.
				case 0:
					minX = x;
					minY = y;
					maxX = x + w;
					maxY = y + h;
					break;
				case 1:
					minX = x;
					minY = y - h;
					maxX = x + w;
					maxY = y;
					break;
				case 2:
					minX = x - w;
					minY = y;
					maxX = minX + w; 
					maxY = minY + h;
					break;
				case 3:
					minX = x - w;
					minY = y - h;
					maxX = x;
					maxY = y;
					break;
				case 4:
					minX = x;
					minY = y;
					maxX = x + h;
					maxY = y + w;
					break;
				case 5:
					minX = x - h;
					minY = y;
					maxX = x;
					maxY = y + w;
					break;
				case 6:
					minX = x;
					minY = y - w;
					maxX = x + h;
					maxY = y;
					break;
				case 7:
					minX = x - h;
					minY = y - w;
					maxX = x;
					maxY = y;
					break;	
				}
			// 计算相对于原点的矩形坐标尺寸大小
			if (i == 0)
			{
				// The first sprite seeds the box and later ones only widen it; a frame with no
				// sprites leaves all zeros.
				rect[0] = (short)minX;
				rect[1] = (short)minY;
				rect[2] = (short)maxX;
				rect[3] = (short)maxY;
			}
			else
			{
				if (rect[0] > minX)
				{
					rect[0] = (short)minX;
				}
				
				if (rect[1] > minY)
				{
					rect[1] = (short)minY;
				}
				
				if (rect[2] < maxX)
				{
					rect[2] = (short)maxX;
				}
				
				if (rect[3] < maxY)
				{
					rect[3] = (short)maxY;
				}
			}
		}
		
		// The max corner becomes a size, e.g. min (-5, 4) and max (5, 8) give [-5, 4, 10, 4].
		rect[2] = (short)(rect[2] - rect[0]);
		rect[3] = (short)(rect[3] - rect[1]);
		
		return rect;
	}
	
	
	/** 
	 * 获取指定动作的最大绘制包围盒区域
	 * 
	 * @param:	actIdx  动作索引值
	 * @param:	drawMode 绘制模式
	 * @return	[x, y, width, height]相对于（0，0）的矩形位置和尺寸大小
	 * */
	public short[] getAnimationRegion(int actIdx, byte drawMode)
	{
		// Check parameter action index
		short[] rect = new short[4];
		// Scratch array handed to getFrameRect, which reuses it because its length is 4.
		short[] frameRect = new short[4];

		// A negative index returns null; an index past the last action gets -1 frames, so the loop
		// does not run and all zeros are returned.
		if (actIdx >= 0)
		{
			int frameNum = getActionFrameNum(actIdx);
			
			// Get max region RECT
			for (short i = 0; i < frameNum; i++)
			{
				// frameRect is refilled for each frame instead of being allocated again.
				frameRect = getFrameRect(actIdx, i, frameRect, drawMode);
				
				if (i == 0)
				{
					rect[0] = frameRect[0];
					rect[1] = frameRect[1];
					// Frame rects hold width and height, so they are turned back into max corners
					// before merging; the union becomes a size again at the end.
					rect[2] = (short) (frameRect[2] + frameRect[0]);
					rect[3] = (short) (frameRect[3] + frameRect[1]);
				}
				else
				{
					if (frameRect[0] < rect[0])
					{
						rect[0] = frameRect[0];
					}
					
					if (frameRect[1] < rect[1])
					{
						rect[1] = frameRect[1];
					}
					
					if (frameRect[2] + frameRect[0] > rect[2])
					{
						rect[2] = (short) (frameRect[2] + frameRect[0]);
					}
					
					if (frameRect[3] + frameRect[1] > rect[3])
					{
						rect[3] = (short) (frameRect[3] + frameRect[1]);
					}
				}
			}
			
			// Recycle
			frameRect = null;
			
			rect[2] = (short)(rect[2] - rect[0]);
			rect[3] = (short)(rect[3] - rect[1]);
			return rect;
		}

		return null;
	}
	
	/**
	 * m_imgs is null after destroy or when parsing failed before it was allocated; that case also
	 * reports true.
	 */
	@Override
	public boolean needLoad()
	{
		// 存在未加载或等待加载的图像资源时需要加载
		if (m_imgs != null)
		{
			for (int i = 0; i < m_imgs.length; i++)
			{
				if ((m_imgs[i] == null) || 
					(DynamicLoadManager.LoadState.PrepareLoad == m_imgs[i].getLoadState()))
				{
					return true;
				}
			}
			return false;
		}
		
		return true;
	}
	

	/**
	 * Releases each held image and each cached 2D transformed copy; module and frame data stay in
	 * place.
	 */
	@Override
	protected void destroy() 
	{
		if (null != m_imgs)
		{
			for (int i = 0; i < m_imgs.length; i++)
			{
				if (null != m_imgs[i])
				{
					m_imgs[i].release();
				}
				
				m_imgs[i] = null;
			}
		}
		
		m_imgs = null;
		
		if (null != cacheImages)
		{
			Collection<Image> images = cacheImages.values();
			for (Image img:images)
			{
				img.release();
			}
		
			images.clear();
			cacheImages.clear();
			cacheImages = null;
		}
		
		blendFunc = null;
	}
	
	/**
	 * Written under the object lock by setSendRequestFlag and read without it by
	 * hasSendResquestAlready.
	 */
	private boolean sendFlag;
	
	@Override
	public boolean hasSendResquestAlready() 
	{
		return sendFlag;
	}

	@Override
	public synchronized void setSendRequestFlag(boolean flag) 
	{
		sendFlag = flag;
	}
	
	/**
	 * An image counts as held once it has left PrepareLoad state; one such slot is enough for
	 * true.
	 */
	public boolean isOwnedResource()
	{
		// 只要有一张图像资源已加载，即视为持有资源
		for (int i = 0; i < m_imgs.length; i++)
		{
			if (null != m_imgs[i] && 
				DynamicLoadManager.LoadState.PrepareLoad != m_imgs[i].getLoadState())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Releases and clears loaded slots but keeps the array and parsed data, so needLoad becomes
	 * true and loadImages can fill the slots again.
	 */
	public void releaseImages()
	{
		if (null != m_imgs)
		{
			for (int i = 0; i < m_imgs.length; i++)
			{
				if (m_imgs[i] != null)
				{
					m_imgs[i].release();
					m_imgs[i] = null;
				}
			}
		}
	}
}
