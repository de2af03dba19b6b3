/*
 * Steps through one sequence of a SpriteData and draws its current frame. update runs once per
 * tick: it counts ticks up to the frame's duration, then advances, and at the end of the sequence
 * it loops, holds the last frame, or stops, setting finished in the last two cases. The
 * one-argument constructor leaves playing false, so nothing draws or updates until reset is
 * called; the other two constructors start playing at once.
 */
package com.belromex.game.latale.large;

public final class SpriteAnimator {
	private SpriteData spriteData;
	private int sequenceIndex;
	private boolean playing;
	boolean looping;
	boolean holdLastFrame;
	boolean finished;
	private short frameIndex;
	private short ticks;

	public SpriteAnimator(final SpriteData spriteData) {
		this.spriteData = null;
		this.sequenceIndex = 0;
		this.playing = false;
		this.looping = true;
		this.holdLastFrame = false;
		this.finished = false;
		this.spriteData = spriteData;
	}

	/**
	 * Plays once and then holds the last frame.
	 */
	public SpriteAnimator(final SpriteData spriteData, final int sequenceIndex) {
		this.spriteData = null;
		this.sequenceIndex = 0;
		this.playing = false;
		this.looping = true;
		this.holdLastFrame = false;
		this.finished = false;
		this.spriteData = spriteData;
		this.sequenceIndex = sequenceIndex;
		this.looping = false;
		this.holdLastFrame = true;
		this.finished = false;
		this.frameIndex = 0;
		this.ticks = 0;
		this.playing = true;
	}

	public SpriteAnimator(final SpriteData spriteData, final int sequenceIndex, final boolean loop, final boolean holdLast) {
		this.spriteData = null;
		this.sequenceIndex = 0;
		this.playing = false;
		this.looping = true;
		this.holdLastFrame = false;
		this.finished = false;
		this.spriteData = spriteData;
		this.sequenceIndex = sequenceIndex;
		this.looping = loop;
		this.holdLastFrame = holdLast;
		this.finished = false;
		this.frameIndex = 0;
		this.ticks = 0;
		this.playing = true;
	}

	public final void reset() {
		this.finished = false;
		this.frameIndex = 0;
		this.ticks = 0;
		this.playing = true;
	}

	/**
	 * Always restarts from frame 0, even when the sequence is unchanged, but leaves playing as it
	 * is.
	 */
	public final void setSequence(final int sequenceIndex) {
		this.sequenceIndex = sequenceIndex;
		this.finished = false;
		this.frameIndex = 0;
		this.ticks = 0;
	}

	public final void draw(final BitmapPainter g, final int left, final int top) {
		if (this.playing && this.spriteData != null) {
			this.spriteData.draw(g, left, top, this.sequenceIndex, frameIndex);
		}
	}

	public final void update() {
		if (this.playing && this.spriteData != null) {
			final int duration = spriteData.getSequenceDuration(this.sequenceIndex, frameIndex);
			// A frame lasts duration + 1 calls: with a duration of 2, ticks goes 0 to 1 to 2, and
			// the third call advances.
			if (ticks < duration) {
				this.ticks += 1;
				return;
			}
			this.frameIndex += 1;
			int frameCount = spriteData.getSequenceLength(sequenceIndex);
			if (this.frameIndex >= frameCount) {
				if (this.looping) {
					this.frameIndex = 0;
				} else if (this.holdLastFrame) {
					this.frameIndex = (short) (frameCount - 1);
					this.finished = true;
				} else {
					this.playing = false;
					this.finished = true;
				}
			}
			this.ticks = 0;
		}
	}

	/**
	 * Unlike setSequence, passing the current sequence does nothing, so it can be called every
	 * tick without restarting the animation.
	 */
	public final void changeSequence(final int sequenceIndex) {
		if (this.sequenceIndex != sequenceIndex) {
			this.sequenceIndex = sequenceIndex;
			this.finished = false;
			this.frameIndex = 0;
			this.ticks = 0;
		}
	}

	public final int getSequence() {
		return this.sequenceIndex;
	}

	public final void resetFrame() {
		this.finished = false;
		this.frameIndex = 0;
		this.ticks = 0;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	/**
	 * After this, draw and update do nothing because spriteData is null.
	 */
	public final void dispose() {
		spriteData.release();
		spriteData = null;
	}

	public final void updateData() {
		spriteData.clearCache();
	}
}
