/*
 * Exposes a single shared service object that forwards analytics setup, user identity and event
 * sending to the UTAnalytics library. init registers the Application with UTAnalytics, along with
 * a callback object that builds request signing from the app key and secret. The setters, the user
 * methods and send pass their arguments straight to UTAnalytics or to its default tracker. Each
 * method first checks its inputs with ParamChecker. On a null or empty value it logs an error,
 * only when logging is enabled, and returns without calling the library.
 */
package com.alibaba.android.emas.man;

import android.app.Application;

import com.alibaba.android.emas.man.util.EMASMANLog;
import com.alibaba.android.emas.man.util.ParamChecker;
import com.alibaba.android.emas.man.hit.TrackerHolder;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.Map;

public class EMASMANServiceImpl implements EMASMANService
{
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static final EMASMANServiceImpl INSTANCE = new EMASMANServiceImpl();

    private String appVersion = "";
    private String channel = "";
    private UTTracker tracker = null;

    private EMASMANServiceImpl()
    {
    }

    public static EMASMANServiceImpl getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void init(Application app, final String appKey, final String appSecret)
    {
        // All three must be present, and both strings non-empty; otherwise nothing is registered
        // and the failure stays silent unless enableLog(true) was called.
        if(app==null || !ParamChecker.isValid(appKey) || !ParamChecker.isValid(appSecret))
        {
            EMASMANLog.logError("EMASMANServiceImpl", "EMAS MAN init fail, invalid appKey/appSecret.");
            return;
        }

        // The anonymous callback captures appKey and appSecret, which is why both parameters are
        // final.
        UTAnalytics.getInstance().setAppApplicationInstance(app, new IUTApplication()
        {
            @Override
            public String getUTAppVersion()
            {
                // Version and channel come back as null here; setAppVersion and setChannel hand
                // them to UTAnalytics directly instead.
                return null;
            }

            @Override
            public String getUTChannel()
            {
                return null;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance()
            {
                // A fresh authentication object is built on each call from the key and secret
                // captured at init.
                return new UTBaseRequestAuthentication(appKey, appSecret, false);
            }

            @Override
            public boolean isUTLogEnable()
            {
                // The flag is read at call time, so a later enableLog call changes this answer
                // too.
                return EMASMANLog.isEnabled();
            }

            @Override
            public boolean isAliyunOsSystem()
            {
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                // Reports the UT crash handler as disabled, and the listener above is null.
                return true;
            }
        });
    }

    @Override
    public void enableLog(boolean isEnable)
    {
        EMASMANLog.setEnabled(isEnable);
    }

    @Override
    public void setAppVersion(String appVersion)
    {
        if(!ParamChecker.isValid(appVersion))
        {
            EMASMANLog.logError("EMASMANServiceImpl", "EMAS MAN set appVersion fail, invalid appVersion.");
            return;
        }

        UTAnalytics.getInstance().setAppVersion(appVersion);
    }

    @Override
    public void setChannel(String channel)
    {
        if(!ParamChecker.isValid(channel))
        {
            EMASMANLog.logError("EMASMANServiceImpl", "EMAS MAN set channel fail, invalid channel.");
            return;
        }

        UTAnalytics.getInstance().setChannel(channel);
    }

    @Override
    public void userRegister(String userNick)
    {
        if(!ParamChecker.isValid(userNick))
        {
            EMASMANLog.logError("EMASMANServiceImpl", "EMAS MAN user register fail, invalid userNick.");
            return;
        }

        UTAnalytics.getInstance().userRegister(userNick);
    }

    @Override
    public void userLogin(String userNick, String userId)
    {
        // Both values are required; a login with only a nick, for example userLogin("bob", ""), is
        // dropped entirely.
        if (!ParamChecker.isValid(userNick) || !ParamChecker.isValid(userId)) {
            EMASMANLog.logError("EMASMANServiceImpl", "EMAS MAN user login fail, invalid userNick/userId.");
            return;
        }

        UTAnalytics.getInstance().updateUserAccount(userNick,userId);

    }

    @Override
    public void send(Map<String, String> hitBuilderProperties)
    {
        if(!ParamChecker.isValid(hitBuilderProperties))
        {
            EMASMANLog.logError("EMASMANServiceImpl", "EMAS MAN send log fail, invalid properties.");
            return;
        }

        // TrackerHolder caches the default tracker after the first successful lookup; the result
        // is also kept in the tracker field.
        tracker = TrackerHolder.getTracker();

        // The tracker can be null, for example before UTAnalytics can supply one, and then the
        // properties are not sent.
        if(tracker != null)
        {
            tracker.send(hitBuilderProperties);
        }
    }
}
