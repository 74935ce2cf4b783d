// Stand-in (stubs/) for the Facebook SDK's GameRequestDialog: the project only declares a field of
// this type and never uses it.
package com.facebook.share.widget;

public class GameRequestDialog {
}
