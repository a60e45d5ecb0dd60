/*
 * Describes a table to create: its name and a list of columns, each with a name, a type and string
 * flags for primary key and auto-increment.
 */
package com.talrivex.yunhai.basiclibrary.datebase.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 建表请求Bean 格式:{tableName:'xxx',column:[{name:'id',type:'int',isId:'true',isAutoIncrement:'true'}]}
 */
public class CreateTableInfoReqBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 表名
    private String tableName;

    // 列
    private ArrayList<ColumnBean> column;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the stored column list itself, in the order it was given.
     */
    public ArrayList<ColumnBean> getColumn() {
        return column;
    }

    public void setColumn(ArrayList<ColumnBean> column) {
        this.column = column;
    }

    /**
     * 一列
     */
    public static class ColumnBean {

        // 列名
        private String name;

        // 类型 int 或 java.lang.String
        private String type;

        // 是否主键 "true"
        private String isId;

        // 是否自增 "true"
        private String isAutoIncrement;

        /**
         * ColumnBean is static, so it can be built without a CreateTableInfoReqBean, unlike the
         * inner beans in the result classes.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * isId holds text, not a boolean, e.g. "true", so compare it as a string.
         */
        public String getIsId() {
            return isId;
        }

        public void setIsId(String isId) {
            this.isId = isId;
        }

        public String getIsAutoIncrement() {
            return isAutoIncrement;
        }

        public void setIsAutoIncrement(String isAutoIncrement) {
            this.isAutoIncrement = isAutoIncrement;
        }
    }
}
