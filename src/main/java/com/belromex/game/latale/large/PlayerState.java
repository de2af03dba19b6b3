/*
 * Holds one character's animation state, stats and the SpriteAtlas it is drawn with. load replaces
 * the atlas for dataId and releases the old one's textures. It must run before setMode, which
 * reads that atlas's sequence table. getStat derives stats from slot values and per-mille rates,
 * and save packs the state into an 80-byte record stored in slot 2.
 */
package com.belromex.game.latale.large;

public final class PlayerState {
	boolean dirty;
	int slotIndex;
	int subState;
	int mainState;
	int speedLevel;
	int attackMode;
	int seqLength;
	int frameTimer;
	int sequenceIndex;
	IntTriple[] slots;
	int[] statValues;
	int[] rates;
	int stepCount;
	SpriteAtlas atlas;
	int phase;
	int lastX;
	int lastY;
	int posX;
	int actionIndex;
	int hitFlag;
	int hitCount;
	int dataId;
	int paletteId;
	Mob config;
	int idleTime;
	int moveMode;
	int maxColors;

	PlayerState() {
		this.slots = new IntTriple[4];
		for (int i = 0; i < 4; ++i) {
			this.slots[i] = new IntTriple();
		}
		this.statValues = new int[3];
		this.rates = new int[4];
	}

	/**
	 * Returns 0 with no atlas. Index 3 returns statValues[1]; indices 0 to 2 return slots[i].first
	 * × rates[i] / 1000, truncated, e.g. 500 and 1200 give 600.
	 */
	final int getStat(final int statIndex) {
		return (this.atlas == null) ? 0 : ((statIndex != 3) ? (this.slots[statIndex].first * this.rates[statIndex] / 1000) : this.statValues[1]);
	}

	/**
	 * Clears counters and detaches atlas and config; slots, stats, rates, dataId and paletteId
	 * keep their values.
	 */
	final void reset() {
		this.phase = 0;
		this.mainState = 0;
		this.sequenceIndex = 0;
		this.moveMode = 0;
		this.attackMode = 0;
		this.frameTimer = 0;
		this.actionIndex = 0;
		this.idleTime = 0;
		this.hitCount = 0;
		this.atlas = null;
		this.config = null;
	}

	final void load() {
		if (this.atlas != null) {
			this.atlas.release();
		}
		this.atlas = null;
		this.atlas = GameScreen.loadMapData(DataFileManager.formatIndex(this.dataId));
		// maxColors is 8 for atlases that use the shared palettes, otherwise paletteId.
		if (this.atlas.useCachedPalette) {
			this.maxColors = 8;
		}
		else {
			this.maxColors = this.paletteId;
		}
	}

	/**
	 * Only the low 8 bits of mode are kept. Modes 1 and 2 take column 1 of the current sequence's
	 * steps; other modes take column 0.
	 */
	final void setMode(final int mode) {
		this.moveMode = (mode & 0xFF);
		this.slotIndex = 0;
		if (this.moveMode == 1 || this.moveMode == 2) {
			this.seqLength = this.atlas.sequenceSteps[this.sequenceIndex][1];
		}
		else {
			this.seqLength = this.atlas.sequenceSteps[this.sequenceIndex][0];
		}
	}

	/**
	 * Bytes 0–6 hold the state fields and 7–10 the four rates, each cut to one byte. writeInts
	 * gets offset 11 and count 3 for the stat values, and the offset it returns is where the slot
	 * triples start. Without an atlas a cleared record is still saved.
	 */
	final void save() {
		final byte[] saveData = new byte[80];
		DataFileManager.clearBytes(saveData, 80);
		if (this.atlas != null) {
			saveData[0] = (byte)this.attackMode;
			saveData[1] = (byte)this.mainState;
			saveData[2] = (byte)this.sequenceIndex;
			saveData[3] = (byte)this.subState;
			saveData[4] = (byte)this.phase;
			saveData[5] = (byte)this.dataId;
			saveData[6] = (byte)this.paletteId;
			for (int i = 0, j = 7; i < 4; ++i, ++j) {
				saveData[j] = (byte)this.rates[i];
			}
			int offset = DataFileManager.writeInts(saveData, this.statValues, 11, 3);
			for (int i = 0; i < 4; ++i) {
				offset = DataFileManager.writeIntAt(saveData, this.slots[i].first, offset);
				offset = DataFileManager.writeIntAt(saveData, this.slots[i].second, offset);
				offset = DataFileManager.writeIntAt(saveData, this.slots[i].third, offset);
			}
		}
		DataFileManager.saveSlot(2, saveData, 80);
	}
}
