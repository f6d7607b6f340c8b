/*
 * Keeps recently used accounts in SpUtil: a JSON array of names, newest first, with each password
 * stored under its account name as the key. addNewAccount moves an existing name to the front
 * instead of adding it twice and overwrites its password. For example, with the list [b, a],
 * adding a again gives [a, b].
 */
package com.brireren.sdk.impl;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史账号：账号列表新的在前，密码以账号名为键保存
 */
public class HistoryAccountImpl {
    private static final String KEY_ACCOUNT_LIST = "xm_history_account_list";

    private static class Instance {
        private static HistoryAccountImpl mInstance = new HistoryAccountImpl();
    }

    private HistoryAccountImpl() {
    }

    public static HistoryAccountImpl getInstance() {
        return Instance.mInstance;
    }

    public void addNewAccount(String account, String password) {
        List<String> accountList = getAccountList();
        // Removing first stops duplicates. It does nothing when the name is new.
        accountList.remove(account);
        accountList.add(0, account);
        SpUtil.put(KEY_ACCOUNT_LIST, new JSONArray(accountList).toString());
        SpUtil.put(account, password);
    }

    public List<String> getAccountList() {
        List<String> accountList = JsonUtils.getJSONArrayToStringList((String) SpUtil.get(KEY_ACCOUNT_LIST, "[]"));
        // Falls back to a new mutable list when parsing gives null, so addNewAccount can always
        // insert.
        return accountList == null ? new ArrayList<String>() : accountList;
    }
}
