/*
 * Holds one touchable on-screen element: its hit rectangle (x, y, width, height), its enable state
 * and priority, and either an animated sprite or a static texture. Each constructor registers the
 * actor with GameEngine.currentScreen, so a screen must exist before any actor is built. init
 * binds a sprite sheet and derives the rectangle from a frame's bounds. setPosition and moveTo
 * record the press and release points, optionally clamped to the min/max fields, and they touch
 * the animator only after init. GameEngine.updateInput calls setPosition when the actor is pressed
 * and moveTo when it is released.
 */
package com.belromex.game.latale.large;

public final class Actor {
    /**
     * 0 makes Screen.findActorAt skip the actor; GameEngine sets 5 while the actor is touched and
     * puts it back to 1 at the next input update.
     */
    public int enabled;
    /**
     * Decides between overlapping actors in Screen.findActorAt; the higher value wins.
     */
    public int priority;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Added to the frame bounds' origin by init to place the actor.
     */
    public int offsetX;
    public int offsetY;
    public int typeId;
    public SpriteData sheet;
    public SpriteAnimator animator;
    /**
     * Used both as the sheet cell whose bounds size the actor and as the idle sequence that loops
     * after init.
     */
    public int frameIndex;
    /**
     * Sequence set by setPosition on a press and played once by GameEngine.waitForAnimation on a
     * release.
     */
    public int animId;
    /**
     * Four values read by init as x, y, width, height.
     */
    public short[] cellBounds;
    /**
     * Selects which axes setOffset writes; the constructors set it to 0, which means both axes.
     */
    private int mode;
    private boolean initialized;
    private Texture image;
    /**
     * Absolute distance on each axis from the press point (prevX/prevY) to the release point, set
     * by moveTo.
     */
    public int moveDeltaX;
    public int moveDeltaY;
    public int targetX;
    public int targetY;
    /**
     * Distance of the release point from minX/minY, updated only while clamping is on.
     */
    public int boundDeltaX;
    public int boundDeltaY;
    public int minY;
    public int maxY;
    public int minX;
    public int maxX;
    /**
     * 0 press, 1 drag, 2 release, written by GameEngine.updateInput.
     */
    public int hitType;
    public int prevX;
    public int prevY;
    private boolean clamped;
    /**
     * When true after init, setPosition and moveTo also copy the point into offsetX/offsetY
     * through setOffset.
     */
    private boolean syncPosition;

    public Actor(int typeId) {
        this.typeId = typeId;
        this.enabled = 1;
        this.priority = 1;
        this.mode = 0;
        this.initialized = false;
        this.clamped = false;
        this.syncPosition = false;
        // If currentScreen is null this throws NullPointerException.
        GameEngine.currentScreen.addActor(this);
    }

    public Actor(int typeId, int x, int y, int width, int height) {
        this.typeId = typeId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.enabled = 1;
        this.priority = 1;
        this.mode = 0;
        this.initialized = false;
        this.clamped = false;
        this.syncPosition = false;
        GameEngine.currentScreen.addActor(this);
    }

    // mode 1 only follows on the x axis, mode 2 only on the y axis
    private void setOffset(int delta, int delta2) {
        switch (this.mode) {
            case 0:
                this.offsetX = delta;
                this.offsetY = delta2;
                return;
            case 1:
                this.offsetX = delta;
                return;
            case 2:
                this.offsetY = delta2;
                return;
            default:
                this.offsetX = delta;
                this.offsetY = delta2;
                return;
        }
    }

    /**
     * Returns a new array and leaves the fields alone; for example, with minX 10 and maxX 100, x
     * 150 becomes 100 and x 5 becomes 10, and y is treated the same way on its own.
     */
    private int[] clampToBounds(int newX, int newY) {
        int[] clamped = new int[]{newX, newY};
        if (newX < this.minX) {
            newX = this.minX;
        } else if (newX > this.maxX) {
            newX = this.maxX;
        }
        if (newY < this.minY) {
            newY = this.minY;
        } else if (newY > this.maxY) {
            newY = this.maxY;
        }

        clamped[0] = newX;
        clamped[1] = newY;
        return clamped;
    }

    public final void update() {
        if (this.initialized) {
            return;
        }
    }

    /**
     * Does nothing until init has created the animator; otherwise it restarts the given sequence,
     * looping.
     */
    public final void setAnimation(int animIndex) {
        if (this.initialized) {
            this.animator.setSequence(animIndex);
            this.animator.looping = true;
            this.animator.reset();
        }
    }

    /**
     * Stores the possibly clamped press point in prevX/prevY for moveTo's deltas, and clears any
     * earlier target.
     */
    public final void setPosition(int inputX, int inputY) {
        this.prevX = 0;
        this.prevY = 0;
        this.targetX = 0;
        this.targetY = 0;

        if (this.clamped) {
            int[] clamped = clampToBounds(inputX, inputY);
            inputX = clamped[0];
            inputY = clamped[1];
        }

        this.prevX = inputX;
        this.prevY = inputY;

        if (this.initialized) {
            this.animator.setSequence(this.animId);
            if (this.syncPosition) {
                setOffset(inputX, inputY);
            }
        }
    }

    /**
     * Must run before any animator use, which is why the other methods check initialized; for
     * example, bounds {4, 8, 32, 16} with input (100, 50) give x 104, y 58, width 32, height 16.
     */
    public final void init(SpriteData sheet, int frameIndex, int animId, int inputX, int inputY) {
        this.sheet = sheet;
        this.animator = new SpriteAnimator(this.sheet);
        this.frameIndex = frameIndex;
        this.animId = animId;
        this.cellBounds = this.sheet.getBounds(this.frameIndex);
        this.offsetX = inputX;
        this.offsetY = inputY;
        this.x = this.cellBounds[0] + this.offsetX;
        this.y = this.cellBounds[1] + this.offsetY;
        this.width = this.cellBounds[2];
        this.height = this.cellBounds[3];
        this.enabled = 1;
        this.animator.setSequence(this.frameIndex);
        this.animator.looping = true;
        this.animator.reset();
        this.initialized = true;
    }

    /**
     * Draws only a texture given by setImage; sprite actors are drawn through drawAt.
     */
    public final void draw(BitmapPainter g) {
        if (this.image != null) {
            g.drawImage(this.image, this.x, this.y, 0);
        }
    }

    public final void drawAt(BitmapPainter g, int x, int y) {
        if (this.initialized) {
            this.animator.draw(g, x, y);
        }
    }

    public final void setImage(Texture image, int x, int y) {
        this.image = image;
        this.x = x;
        this.y = y;
        // The hit rectangle takes the texture's size, so a null image throws here.
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    /**
     * Example: a press at (10, 20) and a release at (40, 5) give moveDeltaX 30 and moveDeltaY 15,
     * because only absolute values are kept.
     */
    public final void moveTo(int targetX, int targetY) {
        if (this.clamped) {
            int[] clamped = clampToBounds(targetX, targetY);
            targetX = clamped[0];
            targetY = clamped[1];
        }

        this.targetX = targetX;
        this.targetY = targetY;
        this.moveDeltaX = 0;
        this.moveDeltaY = 0;
        this.moveDeltaX = Math.abs(this.targetX - this.prevX);
        this.moveDeltaY = Math.abs(this.targetY - this.prevY);

        if (this.clamped) {
            this.boundDeltaX = Math.abs(this.targetX - this.minX);
            this.boundDeltaY = Math.abs(this.targetY - this.minY);
        }

        if (this.initialized) {
            // Returns the animator to the idle sequence after the release.
            this.animator.setSequence(this.frameIndex);
            if (this.syncPosition) {
                setOffset(targetX, targetY);
            }
        }
    }
}
