// Stand-in for the QQ Open SDK (com.tencent.tauth), which no registry serves: the error a listener gets.
package com.tencent.tauth;

public class UiError {
}
