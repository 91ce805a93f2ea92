/*
 * Walks the customer-service path from the mall home page through the messages screen to the chat
 * screen, driving each step with a click. setUp starts the app configuration against the crm
 * server resources, initialises AppContext and stores a user token before any page opens. Each
 * next screen is built from the intent that the previous click started, which started() collects
 * from the application's queue of started activities.
 */
package com.obveren.crm;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.base.AppContext;
import com.obveren.shopping.component.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall home's customer-service button opens the customer-service messages; its online service entry fetches
 * the user's customer-service identity (cs/xn_data, from the server stand-in) and opens the chat as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppConfig.start(new File("src/test/resources/com/obveren/crm/server"), "CRM_SERVER");
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        UserPrefs.setUserToken("tk-crm");
    }

    @Test
    public void homeCustomerServiceOpensTheChatAsTheCsUser() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, HomeFragment.newInstance())).setup().get();
        // The click only records an intent; the next screen is built by hand from that intent
        // through started().
        home.findViewById(com.obveren.shopping.R.id.iv_custom_service).performClick();

        CustomerServiceNewsActivity news = Robolectric.buildActivity(CustomerServiceNewsActivity.class,
                started(CustomerServiceNewsActivity.class)).setup().get();
        assertEquals("暂无新消息", ((TextView) news.findViewById(R.id.crmNewsTextView)).getText().toString());
        // The online service entry fetches the customer-service identity over HTTP before starting
        // the chat, so started() waits for that work.
        news.findViewById(R.id.crmOnlineServiceLayout).performClick();

        CustomerServiceChatActivity chat = Robolectric.buildActivity(CustomerServiceChatActivity.class,
                started(CustomerServiceChatActivity.class)).setup().get();
        // The crm module's own UserPrefs, separate from the base UserPrefs used in setUp, holds
        // the uid fetched for the chat.
        assertEquals("cs-100", com.obveren.crm.config.UserPrefs.getUid());
        assertEquals("在线客服", ((TextView) chat.findViewById(R.id.crmTitleTextView)).getText().toString());
        assertEquals("当前身份：张三", ((TextView) chat.findViewById(R.id.crmChatUserTextView)).getText().toString());
    }

    /** The next started intent for this activity; waits for it as background work (HTTP) finishes. */
    private Intent started(Class<?> activity) throws Exception {
        // Keeps idling and draining started intents for up to 10 seconds. Intents for other
        // activities are consumed and dropped while searching.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
                // getComponent is null for an intent without an explicit component, so it is
                // checked before class names are compared.
                if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("not started: " + activity.getName());
            }
            Thread.sleep(10);
        }
    }
}
