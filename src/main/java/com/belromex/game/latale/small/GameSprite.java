/*
 * A touchable rectangle registered on the current screen, drawn either from a static image or from
 * an Animator over a sprite map. Screen.findSpriteAt hit-tests its x, y, width and height. moveTo
 * and setTarget record where a touch starts and ends (posX/posY and targetX/targetY), clamped to
 * the limits when bounded. Animation calls take effect only after init has bound a map.
 */
package com.belromex.game.latale.small;

public final class GameSprite {
   public int id;
   public int state;
   /**
    * Breaks ties when hit areas overlap: findSpriteAt picks the highest value. Defaults to 1.
    */
   public int priority;
   public int layer;
   public int x;
   public int y;
   public int width;
   public int height;
   /**
    * Set by init. Until then animator is null, so the animation methods skip their work.
    */
   private boolean active;
   public Animator animator;
   public int actionId;
   public int frameId;
   private int mode;
   public int moveDX;
   public int moveDY;
   public int offsetX;
   public int offsetY;
   public int posX;
   public int posY;
   public int targetX;
   public int targetY;
   public short[] frameData;
   private boolean bounded;
   public int limitLeft;
   public int limitRight;
   public int limitTop;
   public int limitBottom;
   private boolean trackTarget;
   public int targetDistX;
   public int targetDistY;
   public SpriteSet2 map;
   private BitmapImage2 image;

   /**
    * Registers the sprite on GameController.currentScreen, which must be non-null. Its bounds stay
    * 0 until init, setImage or updateSpriteBounds set them.
    */
   public GameSprite(int spriteId) {
      this.id = spriteId;
      this.state = 1;
      this.priority = 1;
      this.mode = 0;
      this.active = false;
      this.bounded = false;
      this.trackTarget = false;
      GameController.currentScreen.addSprite(this);
   }

   public GameSprite(int id, int x, int y, int width, int height) {
      this.id = id;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.state = 1;
      this.priority = 1;
      this.mode = 0;
      this.active = false;
      this.bounded = false;
      this.trackTarget = false;
      GameController.currentScreen.addSprite(this);
   }

   /**
    * mode chooses the axes written: 0 writes both, 1 only X, 2 only Y, and any other value both.
    */
   private void applyOffset(int newOffsetX, int newOffsetY) {
      switch(this.mode) {
      case 0:
         this.offsetX = newOffsetX;
         this.offsetY = newOffsetY;
         break;
      case 1:
         this.offsetX = newOffsetX;
         break;
      case 2:
         this.offsetY = newOffsetY;
         break;
      default:
         this.offsetX = newOffsetX;
         this.offsetY = newOffsetY;
      }

   }

   /**
    * Clamps each coordinate into [limitLeft, limitRight] and [limitTop, limitBottom]. Example:
    * limits 10 to 100 on both axes turn (5, 150) into (10, 100).
    */
   private int[] clampToLimits(int x, int y) {
      int clampedX = x;
      int clampedY = y;
      if(x < this.limitLeft) {
         clampedX = this.limitLeft;
      } else if(x > this.limitRight) {
         clampedX = this.limitRight;
      }

      if(y < this.limitTop) {
         clampedY = this.limitTop;
      } else if(y > this.limitBottom) {
         clampedY = this.limitBottom;
      }

      return new int[]{clampedX, clampedY};
   }

   /**
    * Frees nothing yet: the animator stays with its sprite map.
    */
   public final void release() {
      if(this.active) {
         ;
      }

   }

   public final void update() {
      if(this.active) {
         ;
      }

   }

   public final void playAction(int actionId) {
      if(this.active) {
         this.animator.setFrame(actionId);
         this.animator.loop = true;
         this.animator.reset();
      }

   }

   /**
    * Starts a drag. It clears the previous start and target, stores the clamped point in posX/posY
    * and, once init has run, switches the animation to actionId.
    */
   public final void moveTo(int startX, int startY) {
      this.targetY = this.targetX = this.posY = this.posX = 0;
      int x = startX;
      int y = startY;
      if(this.bounded) {
         int[] pos = this.clampToLimits(startX, startY);
         x = pos[0];
         y = pos[1];
      }

      if(x != this.posX) {
         this.posX = x;
      }

      if(y != this.posY) {
         this.posY = y;
      }

      if(this.active) {
         this.animator.setFrame(this.actionId);
         if(this.trackTarget) {
            this.applyOffset(x, y);
         }
      }

   }

   /**
    * Binds a map and a new Animator. The hit rectangle is the frame's bounds (x, y, width, height
    * from getBounds) plus the offset. Example: bounds {20, 30, 64, 48} with offset (100, 0) give x
    * 120, y 30, 64 by 48. It then starts the frame animation looping and enables the animation
    * methods.
    */
   public final void init(SpriteSet2 spriteMap, int frameIdx, int actionIdx, int paramOffsetX, int paramOffsetY) {
      this.map = spriteMap;
      this.animator = new Animator(this.map);
      this.frameId = frameIdx;
      this.actionId = actionIdx;
      this.frameData = this.map.getBounds(this.frameId);
      this.offsetX = paramOffsetX;
      this.offsetY = paramOffsetY;
      this.x = this.frameData[0] + paramOffsetX;
      this.y = this.frameData[1] + paramOffsetY;
      this.width = this.frameData[2];
      this.height = this.frameData[3];
      this.state = 1;
      this.animator.setFrame(this.frameId);
      this.animator.loop = true;
      this.animator.reset();
      this.active = true;
   }

   /**
    * Draws only a static image set by setImage; animated sprites are drawn with drawAt.
    */
   public final void draw(CanvasPainter canvas) {
      if(this.image != null) {
         canvas.drawImage(this.image, this.x, this.y, 0);
      }

   }

   public final void drawAt(CanvasPainter canvas, int x, int y) {
      if(this.active) {
         this.animator.draw(canvas, x, y);
      }

   }

   /**
    * Sizes the hit rectangle to the image, which must be non-null.
    */
   public final void setImage(BitmapImage2 image, int x, int y) {
      this.image = image;
      this.x = x;
      this.y = y;
      this.width = image.getWidth();
      this.height = image.getHeight();
   }

   /**
    * Ends a drag. moveDX and moveDY become the absolute distance from posX/posY; for example,
    * start (40, 10) and end (100, 70) give 60 and 60. Once init has run, the animation returns to
    * frameId.
    */
   public final void setTarget(int x, int y) {
      int newX = x;
      int newY = y;
      if(this.bounded) {
         int[] pos = this.clampToLimits(x, y);
         newX = pos[0];
         newY = pos[1];
      }

      this.targetX = newX;
      this.targetY = newY;
      this.moveDX = this.moveDY = 0;
      this.moveDX = Math.abs(this.targetX - this.posX);
      this.moveDY = Math.abs(this.targetY - this.posY);
      if(this.bounded) {
         this.targetDistX = Math.abs(this.targetX - this.limitLeft);
         this.targetDistY = Math.abs(this.targetY - this.limitTop);
      }

      if(this.active) {
         this.animator.setFrame(this.frameId);
         if(this.trackTarget) {
            this.applyOffset(newX, newY);
         }
      }

   }
}
