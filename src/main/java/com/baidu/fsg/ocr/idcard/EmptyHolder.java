/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.fsg.ocr.idcard;

class EmptyHolder {
}
