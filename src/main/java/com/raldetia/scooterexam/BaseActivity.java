/*
 * Base activity with shared static helpers that build the body and the title of an erratum report.
 */
package com.raldetia.scooterexam;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Four lines labelled application, program version, question bank type and erratum question
     * number, filled in that order by formatReport.
     */
    private static final String MESSAGE_REPORT = "應用程式 : %s\n程式版本 : %s\n題庫類型 : %s\n勘誤題號 : %s\n";
    private static final String MESSAGE_REPORT_TITLE = "-勘誤回報-";

    public static String formatReport(String appName, String versionName, String questionType, String questionNumber) {
        // Formatted with the device's default locale.
        return String.format(Locale.getDefault(), MESSAGE_REPORT, appName, versionName, questionType, questionNumber);
    }

    public static String formatReportTitle(String appName, String versionName) {
        // Example: appName "A" with versionName "B" gives "A-勘誤回報-B".
        return appName + MESSAGE_REPORT_TITLE + versionName;
    }
}
