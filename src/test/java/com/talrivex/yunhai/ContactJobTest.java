/*
 * Checks contact calls of YH and MJ against the contacts content provider: add, list, update
 * (method updataCotact), delete and the addressBook picker. call invokes a method by reflection
 * and returns its answer. pick registers a Java callback, answers the ACTION_PICK phone intent
 * with a given result and returns what the callback got. Both helpers swap " and ' so expected
 * strings need no escaping.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

/** Contacts from the main page, kept by the contacts provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobTest {
    private Page page;

    @Before
    public void setUp() {
        page = new Page();
    }

    /** The page method on YH with json, or on MJ with {"params": json}; the answer's data (' standing for " both ways). */
    private String call(boolean mj, String method, String json) throws Exception {
        Object face = mj ? page.mj() : page.yh();
        // The method name is also the callback id, so the answer is read back under it.
        face.getClass().getMethod(method, String.class, String.class).invoke(face, (mj ? "{'params':" + json + "}" : json).replace('\'', '"'), method);
        return page.answer(method).replace('"', '\'');
    }

    /** addressBook, the picker's result; the answer given to this page call's callback. */
    private String pick(boolean mj, Intent result) throws Exception {
        String[] answer = new String[1];
        // The id varies with mj so each interface has its own key; the Java callback takes the
        // answer in place of the page.
        page.webView.getCallbacks().put("pick" + mj, data -> answer[0] = data);
        Object face = mj ? page.mj() : page.yh();
        face.getClass().getMethod("addressBook", String.class, String.class).invoke(face, "{}", "pick" + mj);
        Intent intent = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // Action and type are joined in one string so a mismatch shows both.
        assertEquals(Intent.ACTION_PICK + " " + Phone.CONTENT_TYPE, intent.getAction() + " " + intent.getType());
        shadowOf(page.activity).receiveResult(intent, Activity.RESULT_OK, result);
        return answer[0].replace('"', '\'');
    }

    @Test
    public void addListUpdatePickAndDeleteThroughBothInterfaces() throws Exception {
        assertEquals("{'code':'0','message':'成功'}", call(false, "addContact", "{'contactname':'Ann','contactphone':'111'}"));
        assertEquals("{'code':'0','message':'成功'}", call(true, "addContact", "{'contactname':'Bob','contactphone':'222-333 4'}"));
        assertEquals(JSON.parseArray("[{'name':'Ann','phone':'111'},{'name':'Bob','phone':'222-333 4'}]"),
                JSON.parseObject(call(false, "getAllContacts", "{}")).getJSONArray("data"));
        assertEquals("0", JSON.parseObject(call(true, "updataCotact", "{'oldphone':'111','newphone':'555','newname':'Anna'}")).getString("code"));
        assertEquals(JSON.parseArray("[{'name':'Anna','phone':'555'},{'name':'Bob','phone':'222-333 4'}]"),
                JSON.parseObject(call(true, "getAllContacts", "{}")).getJSONArray("data"));

        // Looks up the phone data row of 222-333 4; the picker result is that row's id appended to
        // Data.CONTENT_URI.
        Cursor cursor = page.activity.getContentResolver().query(Phone.CONTENT_URI, new String[]{"_id"}, "data1 = ?", new String[]{"222-333 4"}, null);
        cursor.moveToFirst();
        Intent bob = new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, cursor.getString(0)));
        cursor.close();
        for (boolean mj : new boolean[]{false, true}) {
            // The picked number comes back without separators: 222-333 4 becomes 2223334.
            assertEquals("{'code':'0','message':'成功','data':{'name':'Bob','phoneNum':'2223334'}}", pick(mj, bob));
        }

        assertEquals("0", JSON.parseObject(call(false, "deleteContact", "{'phone':'222-333 4'}")).getString("code"));
        assertEquals(JSON.parseArray("[{'name':'Anna','phone':'555'}]"), JSON.parseObject(call(true, "getAllContacts", "{}")).getJSONArray("data"));
    }

    @Test
    public void unknownNumbersBadJsonAndEmptyPicksAnswerCodeOne() throws Exception {
        String fail = "{'code':'1','message':'失败'}";
        for (boolean mj : new boolean[]{false, true}) {
            // An unknown old number, an unknown phone, malformed JSON and an empty pick all give
            // the same failure object.
            assertEquals(fail, call(mj, "updataCotact", "{'oldphone':'999','newphone':'1','newname':'X'}"));
            assertEquals(fail, call(mj, "deleteContact", "{'phone':'999'}"));
            assertEquals(fail, call(mj, "addContact", mj ? "'{bad'" : "{bad"));
            // The pick comes back RESULT_OK but with no Intent.
            assertEquals(fail, pick(mj, null));
        }
    }

    @Test
    public void getAllContactsLeavesNoCursorOpen() throws Exception {
        call(false, "addContact", "{'contactname':'Ann','contactphone':'111'}");
        // The close-guard error count must be the same before and after getAllContacts.
        int open = ShadowCloseGuard.getErrors().size();
        call(true, "getAllContacts", "{}");
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }
}
