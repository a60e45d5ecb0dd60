/*
 * Checks the local table calls (create, insert, update, delete, select and drop) through both YH
 * and MJ, with JSON written using ' for ". TABLE describes a person table with an auto-increment
 * int id plus name and age columns. row builds an insert for one person. Each call answers its
 * callback with code 0 or 1 and, on failure, a message that the tests compare.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database from the main page, through PluginManager (YH) and MainPluginManager (MJ). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobTest {
    /**
     * The id column is the key and auto-increments, so inserted rows get ids 1, 2 and 3 in order.
     */
    private static final String TABLE = "{'tableName':'person','column':[{'name':'id','type':'int','isId':'true',"
            + "'isAutoIncrement':'true'},{'name':'name','type':'java.lang.String'},{'name':'age','type':'int'}]}";
    private Page page;

    @Before
    public void setUp() {
        page = new Page();
    }

    /** Calls the page method on YH with json, or on MJ with {"params": json} (' standing for "); the answer as JSON. */
    private JSONObject call(boolean mj, String method, String json, String cb) throws Exception {
        Object face = mj ? page.mj() : page.yh();
        // MJ wraps the JSON under params. The callback id is passed in so each step reads its own
        // answer.
        face.getClass().getMethod(method, String.class, String.class).invoke(face, (mj ? "{'params':" + json + "}" : json).replace('\'', '"'), cb);
        return JSON.parseObject(page.answer(cb));
    }

    private static String row(String name, String age) {
        // Only name and age are given; id comes from auto-increment.
        return "{'tableName':'person','column':[{'name':'name','value':'" + name + "'},{'name':'age','value':'" + age + "'}]}";
    }

    @Test
    public void createInsertUpdateDeleteSelectDropThroughBothInterfaces() throws Exception {
        // Each pass ends by dropping the table, so the MJ pass starts with no table and ids start
        // again at 1.
        for (boolean mj : new boolean[]{false, true}) {
            assertEquals("0", call(mj, "createTableInfo", TABLE, "c").getString("code"));
            assertEquals("0", call(mj, "insertInfo", row("ann", "30"), "i1").getString("code"));
            assertEquals("0", call(mj, "insertInfo", row("bob", "40"), "i2").getString("code"));
            assertEquals("0", call(mj, "insertInfo", row("cy", "50"), "i3").getString("code"));
            assertEquals("0", call(mj, "updateInfo", "{'tableName':'person','condition':{'name':'name','value':'ann'},"
                    + "'column':[{'name':'age','value':'31'}]}", "u").getString("code"));
            assertEquals("0", call(mj, "deleteInfo", "{'tableName':'person','condition':{'name':'name','value':'bob'}}", "d").getString("code"));
            JSONObject selected = call(mj, "selectInfos", "{'tableName':'person'}", "s");
            assertEquals("0", selected.getString("code"));
            // Bob (id 2) was deleted and ann's age updated to 31. Values come back as strings, and
            // the ids keep the gap at 2.
            assertEquals(JSON.parseArray("[{'id':'1','name':'ann','age':'31'},{'id':'3','name':'cy','age':'50'}]"),
                    selected.getJSONArray("data"));
            assertEquals("0", call(mj, "dropTable", "{'tableName':'person'}", "x").getString("code"));
            // Selecting from a dropped table answers code 1.
            assertEquals("1", call(mj, "selectInfos", "{'tableName':'person'}", "s2").getString("code"));
        }
    }

    @Test
    public void updateWithoutConditionChangesEveryRow() throws Exception {
        call(false, "createTableInfo", TABLE, "c");
        call(false, "insertInfo", row("ann", "30"), "i1");
        call(false, "insertInfo", row("bob", "40"), "i2");
        // With no condition the update applies to every row, so both ages become 9.
        call(true, "updateInfo", "{'tableName':'person','column':[{'name':'age','value':'9'}]}", "u");
        assertEquals(JSON.parseArray("[{'id':'1','name':'ann','age':'9'},{'id':'2','name':'bob','age':'9'}]"),
                call(false, "selectInfos", "{'tableName':'person'}", "s").getJSONArray("data"));
    }

    @Test
    public void mistakesAnswerCodeOneWithTheirMessage() throws Exception {
        for (boolean mj : new boolean[]{false, true}) {
            // An empty create argument answers in field msg, unlike the message field of the other
            // failures. On MJ, '' makes params an empty string.
            assertEquals("生成失败，创建表信息为空", call(mj, "createTableInfo", mj ? "''" : "", "c0").getString("msg"));
            assertEquals("0", call(mj, "createTableInfo", TABLE, "c1").getString("code"));
            // Creating a table that already exists fails with code 1.
            assertEquals("1", call(mj, "createTableInfo", TABLE, "c2").getString("code"));
            assertEquals("插入数据失败", call(mj, "insertInfo", "{'tableName':'person','column':[{'name':'nope','value':'x'}]}", "i")
                    .getString("message"));
            assertEquals("修改的内容信息不能为空", call(mj, "updateInfo", "{'tableName':'person','column':[]}", "u").getString("message"));
            assertEquals("表名不能为空", call(mj, "updateInfo", "{'column':[{'name':'age','value':'1'}]}", "u2").getString("message"));
            // Deleting where nothing matches also fails with the delete message, so a zero-row
            // delete counts as failure.
            assertEquals("删除数据失败", call(mj, "deleteInfo", "{'tableName':'person','condition':{'name':'name','value':'zed'}}", "d")
                    .getString("message"));
            assertEquals("1", call(mj, "deleteInfo", "{'tableName':'nope','condition':{'name':'a','value':'b'}}", "d2").getString("code"));
            assertEquals("查询数据失败", call(mj, "selectInfos", "{'tableName':'nope'}", "s").getString("message"));
            assertEquals("0", call(mj, "dropTable", "{'tableName':'person'}", "x").getString("code"));
            // The second drop finds no table and answers 1, which also leaves no table for the
            // next pass.
            assertEquals("1", call(mj, "dropTable", "{'tableName':'person'}", "x2").getString("code"));
        }
        // Unparsable JSON answers its own parameter message, distinct from the insert failure
        // above; on MJ the bad text is the params string.
        page.yh().insertInfo("{bad", "b");
        assertEquals("获取插入数据参数异常", JSON.parseObject(page.answer("b")).getString("message"));
        page.mj().selectInfos("{\"params\":\"{bad\"}", "b2");
        assertEquals("获取查询数据参数异常", JSON.parseObject(page.answer("b2")).getString("message"));
    }
}
