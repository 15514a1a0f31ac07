/*
 * Stand-in for the service package's own ID-card record: the same properties as the library's
 * IdentityMsg, under the service package's class name.
 */
package com.common.service.idcard;

public class IdentityMsg extends com.common.entity.IdentityMsg {
}
