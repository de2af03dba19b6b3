/*
 * Empty abstract base; the memory guard casts its cache entries to this type.
 */
package com.gartaro.engine.resource;

public abstract class Resource {
}
