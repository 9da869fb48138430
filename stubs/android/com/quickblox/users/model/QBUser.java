// Stand-in for QuickBlox's QBUser (the QuickBlox SDK is not served by Maven Central).
package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

/**
 * A QuickBlox user: login and password, full name, tags, and the id given at sign-up.
 */
public class QBUser {

    /**
     * Only these fields exist here, while the SDK's QBUser has many more.
     */
    private Integer id;
    private String login;
    private String password;
    private String fullName;
    private StringifyArrayList<String> tags;

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public StringifyArrayList<String> getTags() {
        return tags;
    }

    public void setTags(StringifyArrayList<String> tags) {
        this.tags = tags;
    }
}
