/*
 * Holds one character's counters, animation fields, stats and sprite set. reload loads the sprite
 * set for saveSlot. It must run before setMoveType, and before getScaledStat can return non-zero
 * values. encodeSave writes selected fields as an 80-byte record to data file 2.
 */
package com.belromex.game.latale.small;

public final class PlayerState {
    boolean dirty;
    SpriteSet sprites;
    int stateIndex;
    Monster dataRef;
    int level;
    int experience;
    int coins;
    int kills;
    int deaths;
    int score;
    int lives;
    int ammo;
    int shield;
    int frameSpeed;
    int frameTimer;
    int animFrame;
    int state;
    int direction;
    int moveType;
    int hitbox;
    int frame;
    int mode;
    int saveSlot;
    int paletteSlot;
    Triplet[] stats = new Triplet[4];
    int[] equipped;
    int[] bonuses;

    PlayerState() {
        for (int index = 0; index < 4; index++) {
            stats[index] = new Triplet();
        }
        equipped = new int[3];
        bonuses = new int[4];
    }

    /**
     * Stats 0 to 2 scale stats[stat].width by bonuses[stat] in thousandths, so width 200 with
     * bonus 1500 gives 300. Stat 3 returns equipped[1]. Returns 0 while no sprite set is loaded.
     */
    final int getScaledStat(int stat) {
        return this.sprites == null ? 0 : stat != 3 ? this.stats[stat].width * this.bonuses[stat] / 1000 : this.equipped[1];
    }

    /**
     * Fields not zeroed here, such as level, score, lives, stats and the slot indices, keep their
     * values.
     */
    final void reset() {
        this.mode = 0;
        this.direction = 0;
        this.frame = 0;
        this.moveType = 0;
        this.hitbox = 0;
        this.experience = 0;
        this.deaths = 0;
        this.kills = 0;
        this.coins = 0;
        this.sprites = null;
        this.dataRef = null;
    }

    /**
     * Releases the previous sprite set before loading the one for saveSlot. Default-palette sets
     * get stateIndex 8, and others use paletteSlot.
     */
    final void reload() {
        if (this.sprites != null) {
            this.sprites.release();
        }
        this.sprites = null;
        this.sprites = GameScreen.loadMapData(GameDataFiles.formatIndex3(this.saveSlot));
        if (this.sprites.defaultPalette) {
            this.stateIndex = 8;
        } else {
            this.stateIndex = this.paletteSlot;
        }
    }

    /**
     * The type is masked to 0–255 and the timer restarts. Types 1 and 2 take column 1 of the
     * current frame's frameTable row as frameSpeed, and others take column 0. A loaded sprite set
     * is required.
     */
    final void setMoveType(int type) {
        this.moveType = type & 255;
        this.frameTimer = 0;
        if (this.moveType == 1 || this.moveType == 2) {
            this.frameSpeed = this.sprites.frameTable[this.frame][1];
        } else {
            this.frameSpeed = this.sprites.frameTable[this.frame][0];
        }
    }

    /**
     * Bytes 0–6 hold hitbox, direction, frame, state, mode, saveSlot and paletteSlot, and bytes
     * 7–10 the low bytes of the four bonuses. From byte 11 come the three equipped values, then
     * width, height and depth of each stat, each write starting where the previous one returned.
     * Without a sprite set the buffer is saved as clearBytes left it.
     */
    final void encodeSave() {
        int index = 0;
        byte[] buffer = new byte[80];
        GameDataFiles.clearBytes(buffer, 80);
        if (this.sprites != null) {
            buffer[0] = (byte) this.hitbox;
            buffer[1] = (byte) this.direction;
            buffer[2] = (byte) this.frame;
            buffer[3] = (byte) this.state;
            buffer[4] = (byte) this.mode;
            buffer[5] = (byte) this.saveSlot;
            int pos = 7;
            buffer[6] = (byte) this.paletteSlot;
            int i2 = 0;
            while (i2 < 4) {
                buffer[pos] = (byte) this.bonuses[i2];
                i2++;
                pos++;
            }
            int nextPos = GameDataFiles.writeInts(buffer, this.equipped, 11, 3);
            while (index < 4) {
                int afterWidth = GameDataFiles.writeInt32(buffer, this.stats[index].width, nextPos);
                int afterHeight = GameDataFiles.writeInt32(buffer, this.stats[index].height, afterWidth);
                nextPos = GameDataFiles.writeInt32(buffer, this.stats[index].depth, afterHeight);
                index++;
            }
        }
        GameDataFiles.saveDataFile(2, buffer, 80);
    }

}
