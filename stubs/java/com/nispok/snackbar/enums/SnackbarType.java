// Stand-in for the snackbar library's SnackbarType: how many lines the text may take.
package com.nispok.snackbar.enums;

public enum SnackbarType {
    INFINITY_LINES
}
