/*
 * Holds the version string that Reporter passes to RequestSigner when signing uploads.
 */
package com.weltevo.soter.impl.report;

public final class ReportConstants {
    public static String version = "1";
}
