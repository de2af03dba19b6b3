/*
 * Lists the two render modes: plain 2D drawing and OpenGL.
 */
package com.gartaro.engine;

public enum RenderModeKind {RENDER_MODE_2D, RENDER_MODE_OPENGL };
