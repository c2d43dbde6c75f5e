/*
 * Stand-in for the Weibo SDK's demo model Status (the Weibo SDK is not served). The app only names
 * it as the entity type of WeiboStatusesDAO.
 */
package com.sina.weibo.sdk.openapi.models;

public class Status {
}
