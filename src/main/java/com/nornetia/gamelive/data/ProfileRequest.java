/*
 * Carries a query for user uid, with type defaulting to "0", plus profile fields; subclasses fetch
 * a profile for a ProfileCallback or an item list for an ArrayCallback.
 */
package com.nornetia.gamelive.data;

import com.nornetia.gamelive.data.callback.ArrayCallback;
import com.nornetia.gamelive.data.callback.ProfileCallback;

public abstract class ProfileRequest
{
    public String uid;
    public String type = "0";
    public String sid;

    public String nick;
    public String avatar;
    public String level;
    public String ext;

    public abstract void fetchProfile(ProfileCallback cb);
    public abstract void fetchItems(ArrayCallback cb);
}
