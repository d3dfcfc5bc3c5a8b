package com.dormevo.ixvovex;

import android.content.Intent;

import com.dormevo.pos.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PartHExploreTest {
    @Test
    public void openCheckAndAdjust() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        User user = new User();
        user.setAccount("anna");
        user.setRole(1);
        POSApp.getInstance().setCurrentUser(user);
        StringBuilder sb = new StringBuilder();
        for (String name : new String[]{"checkItemFragment", "adjustItemFragment"}) {
            try {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), IaOpItemActivity.class).putExtra("fragmentName", name);
                Robolectric.buildActivity(IaOpItemActivity.class, intent).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                java.io.StringWriter w = new java.io.StringWriter();
                t.printStackTrace(new java.io.PrintWriter(w));
                sb.append(name).append(": ").append(w.toString(), 0, Math.min(1500, w.toString().length())).append("\n");
            }
        }
        org.junit.Assert.assertEquals("", sb.toString());
    }
}
