/*
 * Re-enables the rewarded-video offer after a random pause, off the UI thread.
 */
package com.norrenex.mars3dlivewallpaper;

import android.util.Log;

class PauseThread implements Runnable
{
    final MainActivity mainActivity;
    
    PauseThread(final MainActivity acty)
    {
        mainActivity = acty;
    }
    
    @Override
    public void run()
    {
        try
        {
            // The pause is 60000 ms plus getRandom() times 120000; for example, 0.5 gives 120000
            // ms.
            long lPause = (long)(mainActivity.m_BonusPlanetsHelper.getRandom() * 120000.0F) + 60000L;
            Thread.sleep(lPause);
            mainActivity.m_bCanShowAd = true;
        }
        catch (Exception e)
        {
            Log.d("+++++++++++++++", "PauseThread: terminated");
        }
    }
}
