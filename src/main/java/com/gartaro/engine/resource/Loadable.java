/*
 * Empty marker type for objects that a pooled load task can hold as its target.
 */
package com.gartaro.engine.resource;

public interface Loadable {
}
