// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of the account centre.
package com.baidu.sapi2.result;

public class AccountCenterResult extends SapiResult {
}
