/*
 * Turns one menu JSON object and an optional JSON string of per-menu counts into a display entry.
 * homeParse and otherParse run identical steps and differ only in the suffix, "_home" or "_other",
 * added to the stored code. Each copies name, image name and URL. Then, for fifteen known codes,
 * it reads the count under the key equal to the raw code and caps the shown text at "99+". The
 * rest are plain accessors over five string fields.
 */
package com.talrivex.yunhai.dataprocess;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrivex.yunhai.util.StringUtil;

import java.io.Serializable;

public class HomeMenu implements Serializable {

    /**
     * <p/>
     * 工单菜单编码
     */
    private String menuCode;
    /**
     * <p/>
     * 工单菜单图片名
     */
    private String menuImageName;
    /**
     * <p/>
     * 工单菜单url
     */
    private String menuUrl;
    /**
     * <p/>
     * 工单菜单名称
     */
    private String menuName;
    /**
     * <p/>
     * 工单菜单数量
     */
    private String menuCount;


    /**
     * Returns the suffixed code, e.g. "mos_home_alarm_home", not the raw code from the menu JSON.
     */
    public String getMenuCode() {
        return menuCode;
    }


    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }


    /**
     * Holds the imageName value of the menu JSON; that key differs from this field's name.
     */
    public String getMenuImageName() {
        return menuImageName;
    }


    public void setMenuImageName(String menuImageName) {
        this.menuImageName = menuImageName;
    }


    public String getMenuUrl() {
        return menuUrl;
    }


    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }


    public String getMenuName() {
        return menuName;
    }


    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }


    /**
     * Can be null: counts present but an unknown code or a blank count leaves it unset.
     */
    public String getMenuCount() {
        return menuCount;
    }


    /**
     * Takes display text such as "7" or "99+", not a number.
     */
    public void setMenuCount(String menuCount) {
        this.menuCount = menuCount;
    }


    /**
     * <p/>
     * 解析数据，并返回HomeMenu
     *
     * @param menuListObj
     * @param menuCountJson
     * @return HomeMenu
     */
    public static HomeMenu homeParse(JSONObject menuListObj,
                                     String menuCountJson) {
        // A null menu gives null rather than an entry, so callers must check the result before
        // use.
        if (null == menuListObj) {
            return null;
        }

        // Stays null when menuCountJson is blank; the count branches read it only under that same
        // non-blank test.
        JSONObject childJson = null;
        if (!StringUtil.isBlank(menuCountJson)) {
            childJson = JSON.parseObject(menuCountJson);
        }

        // The raw code, before any suffix, is both what each branch compares and the key it reads
        // from childJson.
        String menuCode = menuListObj.getString("menuCode");
        HomeMenu homeMenu = new HomeMenu();
        // Concatenation turns a null code into "null_home"; the suffix keeps entries from
        // homeParse apart from otherParse ones with the same raw code.
        homeMenu.setMenuCode(menuCode + "_home");
        homeMenu.setMenuName(menuListObj.getString("menuName"));
        homeMenu.setMenuImageName(menuListObj.getString("imageName"));
        // fastjson getString returns null for a missing key, so absent name, image or URL fields
        // stay null here.
        homeMenu.setMenuUrl(menuListObj.getString("menuUrl"));

        // 根据后台返回的数量设置菜单数量，无数据时为0
        if (!StringUtil.isBlank(menuCountJson)) {
            // Fifteen branches share one rule: the code must equal the key and its count must be
            // non-blank. If no branch matches, menuCount stays null.
            if ("mos_home_not_getrob".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_getrob"))) {
                // parseInt throws NumberFormatException for text like "3.5" or "abc", and nothing
                // here catches it, so it propagates out of homeParse.
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_getrob"));
                // Example: "42" parses to 42, below 99, so the text "42" is kept; "99" and "150"
                // both show "99+", and "-1" is kept as is.
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_getrob") : "99+");
            } else if ("mos_home_not_receive".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_receive"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_receive"));
                // The original string, not the parsed int, is stored, so a value like "07" shows
                // with its leading zero.
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_receive") : "99+");
            } else if ("mos_home_not_reservetime".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_reservetime"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_reservetime"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_reservetime") : "99+");
            } else if ("mos_home_wo_grobed".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_wo_grobed"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_wo_grobed"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_wo_grobed") : "99+");
            } else if ("home_mos_distribute".equals(menuCode) && !StringUtil.isBlank(childJson.getString("home_mos_distribute"))) {
                int mosHome = Integer.parseInt(childJson.getString("home_mos_distribute"));
                // Matching uses equals, so home_mos_distribute and home_mos_distribute_lease are
                // distinct codes, each read from its own key.
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("home_mos_distribute") : "99+");
            } else if ("home_mos_coerce".equals(menuCode) && !StringUtil.isBlank(childJson.getString("home_mos_coerce"))) {
                int mosHome = Integer.parseInt(childJson.getString("home_mos_coerce"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("home_mos_coerce") : "99+");
            } else if ("mos_home_alarm".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_alarm"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_alarm"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_alarm") : "99+");
            } else if ("mos_home_not_manage".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_manage"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_manage"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_manage") : "99+");
            } else if ("complete_search".equals(menuCode) && !StringUtil.isBlank(childJson.getString("complete_search"))) {
                // complete_search has no mos prefix yet follows the same rule of reading the key
                // equal to the code.
                int mosHome = Integer.parseInt(childJson.getString("complete_search"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("complete_search") : "99+");
            } else if ("home_mos_distribute_lease".equals(menuCode) && !StringUtil.isBlank(childJson.getString("home_mos_distribute_lease"))) {
                int mosHome = Integer.parseInt(childJson.getString("home_mos_distribute_lease"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("home_mos_distribute_lease") : "99+");
            } else if ("mos_home_waitforgetwork".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_waitforgetwork"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_waitforgetwork"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_waitforgetwork") : "99+");
            } else if ("mos_home_not_manage_lease".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_manage_lease"))) {
                // mos_home_not_manage_lease is checked after mos_home_not_manage, but exact
                // matching means the order of these branches never changes the result.
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_manage_lease"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_manage_lease") : "99+");
            } else if ("mos_home_local_dispatch".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_local_dispatch"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_local_dispatch"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_local_dispatch") : "99+");
            } else if ("mos_home_long_dispatch".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_long_dispatch"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_long_dispatch"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_long_dispatch") : "99+");
            } else if ("mos_home_process_rework".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_process_rework"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_process_rework"));
                // The last known code; any other code falls through with no count set.
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_process_rework") : "99+");
            }
        } else {
            // Only a blank counts string yields "0"; this is the only place a default count is
            // set.
            homeMenu.setMenuCount("0");
        }
        // Returns the new entry even when its count was left null.
        return homeMenu;
    }


    /**
     * <p/>
     * 解析数据，并返回HomeMenu
     *
     * @param menuListObj
     * @param menuCountJson
     * @return HomeMenu homeMenu
     */
    public static HomeMenu otherParse(JSONObject menuListObj, String menuCountJson) {
        // Same null guard as homeParse: no menu object means no entry.
        if (null == menuListObj) {
            return null;
        }

        JSONObject childJson = null;
        if (!StringUtil.isBlank(menuCountJson)) {
            // Parsed once up front; every count branch below reads from this object.
            childJson = JSON.parseObject(menuCountJson);
        }

        // Compared and looked up in raw form; the suffix is added only to the stored code.
        String menuCode = menuListObj.getString("menuCode");
        HomeMenu homeMenu = new HomeMenu();
        // The "_other" suffix is the only difference from homeParse, e.g. raw code
        // "mos_home_alarm" is stored as "mos_home_alarm_other".
        homeMenu.setMenuCode(menuCode + "_other");
        homeMenu.setMenuName(menuListObj.getString("menuName"));
        homeMenu.setMenuImageName(menuListObj.getString("imageName"));
        // As in homeParse, missing keys leave these fields null.
        homeMenu.setMenuUrl(menuListObj.getString("menuUrl"));

        // 根据后台返回的数量设置菜单数量，无数据时为0
        if (!StringUtil.isBlank(menuCountJson)) {
            // Same fifteen codes and 99+ cap as in homeParse, so a change to one list needs the
            // same change in the other.
            if ("mos_home_not_getrob".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_getrob"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_getrob"));
                // Example: a count of "98" stays "98", while "99" becomes "99+", because the test
                // is strictly below 99.
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_getrob") : "99+");
            } else if ("mos_home_not_receive".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_receive"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_receive"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_receive") : "99+");
            } else if ("mos_home_not_reservetime".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_reservetime"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_reservetime"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_reservetime") : "99+");
            } else if ("mos_home_wo_grobed".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_wo_grobed"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_wo_grobed"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_wo_grobed") : "99+");
            } else if ("home_mos_distribute".equals(menuCode) && !StringUtil.isBlank(childJson.getString("home_mos_distribute"))) {
                int mosHome = Integer.parseInt(childJson.getString("home_mos_distribute"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("home_mos_distribute") : "99+");
            } else if ("home_mos_coerce".equals(menuCode) && !StringUtil.isBlank(childJson.getString("home_mos_coerce"))) {
                int mosHome = Integer.parseInt(childJson.getString("home_mos_coerce"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("home_mos_coerce") : "99+");
            } else if ("mos_home_alarm".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_alarm"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_alarm"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_alarm") : "99+");
            } else if ("mos_home_not_manage".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_manage"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_manage"));
                // A count of "0" is kept as "0", so a known code with zero count differs from an
                // unknown code, whose count stays null.
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_manage") : "99+");
            } else if ("complete_search".equals(menuCode) && !StringUtil.isBlank(childJson.getString("complete_search"))) {
                int mosHome = Integer.parseInt(childJson.getString("complete_search"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("complete_search") : "99+");
            } else if ("home_mos_distribute_lease".equals(menuCode) && !StringUtil.isBlank(childJson.getString("home_mos_distribute_lease"))) {
                int mosHome = Integer.parseInt(childJson.getString("home_mos_distribute_lease"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("home_mos_distribute_lease") : "99+");
            } else if ("mos_home_waitforgetwork".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_waitforgetwork"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_waitforgetwork"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_waitforgetwork") : "99+");
            } else if ("mos_home_not_manage_lease".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_not_manage_lease"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_not_manage_lease"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_not_manage_lease") : "99+");
            } else if ("mos_home_local_dispatch".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_local_dispatch"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_local_dispatch"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_local_dispatch") : "99+");
            } else if ("mos_home_long_dispatch".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_long_dispatch"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_long_dispatch"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_long_dispatch") : "99+");
            } else if ("mos_home_process_rework".equals(menuCode) && !StringUtil.isBlank(childJson.getString("mos_home_process_rework"))) {
                int mosHome = Integer.parseInt(childJson.getString("mos_home_process_rework"));
                homeMenu.setMenuCount(mosHome < 99 ? childJson.getString("mos_home_process_rework") : "99+");
            }
        } else {
            // Blank counts input gives "0" for every code, known or not.
            homeMenu.setMenuCount("0");
        }
        // Callers get an entry whose menuCount may still be null.
        return homeMenu;
    }

}
