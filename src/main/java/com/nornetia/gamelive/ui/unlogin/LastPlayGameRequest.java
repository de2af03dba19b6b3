/*
 * Sends a request for MoreGameClickListener and overrides no callback, so BaseRequest alone
 * handles its response.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;

final class LastPlayGameRequest extends BaseRequest
{
  final MoreGameClickListener outer;

  LastPlayGameRequest(MoreGameClickListener listener, String url, CacheEntry cacheEntry)
  {
    super(listener.activity, url, cacheEntry);
    this.outer = listener;
  }
}
