// Stand-in for the Jieli bluetooth_connect SDK (bean.ErrorInfo, the error a pairing listener is given;
// the stand-in starts no pairing, so none is made).
package com.jieli.bluetooth_connect.bean;

public class ErrorInfo {
}
