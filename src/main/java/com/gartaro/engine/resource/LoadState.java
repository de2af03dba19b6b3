/*
 * Lists a texture's load stages: prepared, then loading, then loaded.
 */
package com.gartaro.engine.resource;

public enum LoadState {
	PrepareLoad,
	Loading,
	LoadOK
}
