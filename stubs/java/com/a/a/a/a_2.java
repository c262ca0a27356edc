// Stand-in for the snackbar library's line-count setting.
package com.a.a.a;

public enum a_2 {
    INFINITY_LINES
}
