package com.ralrino;

/**
 * A row of the t_apiall table: a monitor log of an API call with the number of rules it hit, which
 * LogReportManager reports beside its data.
 */
public class ApiLogRecord extends LocalLog {
    public int hitRules;
}
