/*
 * An HttpRequestTask built from a URL, a method and form parameters, which also keeps the
 * HomeActivity that created it.
 */
package com.nornetia.gamelive.ui.home;

import com.nornetia.gamelive.achievement.task.HttpRequestTask;

import java.util.ArrayList;

final class HomeSubmitTask extends HttpRequestTask
{

    HomeSubmitTask(HomeActivity homeactivity, String url, String method, ArrayList formparams)
    {
        super(url, method, formparams);
        activity = homeactivity;
    }

    final HomeActivity activity;
}
