/*
 * Shared string keys and values for app performance data: event names, the keys attached to them,
 * trace type names, begin and end time keys, and lifecycle step names. Activity lifecycle entries
 * use the bare callback name, while fragment entries add a _fragment suffix, so both kinds can sit
 * in the same data and still be told apart.
 */
package com.ralrino;

/**
 * App performance monitor
 */
public interface ApmConstants {
  String TAG_APM = "[tt_apm]";

  //start scene
  String EVENT_START = "start";
  String EVENT_PAGE_LOAD = "page_load";
  String KEY_SCENE = "scene";
  String KEY_IS_FIRST = "is_first";
  String KEY_IS_MAIN = "is_main";
  String KEY_PAGE_TYPE = "page_type";
  String PAGE_TYPE_ACTIVITY = "activity";
  String PAGE_TYPE_FRAGMENT = "fragment";
  String KEY_START_MODE = "start_mode";

  //for trace
  String TRACE_START = "start";
  String TRACE_PAGE_LOAD = "page_load";
  String TRACE_METHOD = "method_trace";
  String TRACE_JSON = "json_trace";
  String TRACE_DB = "db_trace";

  String KEY_BEGIN_TIME = "begin_time";
  String KEY_END_TIME = "end_time";

  //for activity
  String LIFECYCLE_ON_CREATE = "onCreate";
  String LIFECYCLE_ON_RESUME = "onResume";
  String LIFECYCLE_ON_WINDOW_FOCUS = "onWindowFocusChanged";
  String LIFECYCLE_ON_CREATE_VIEW = "onCreateView";
  String LIFECYCLE_ON_VIEW_CREATED = "onViewCreated";
  String LIFECYCLE_ON_ACTIVITY_CREATED = "onActivityCreated";

  //for fragment
  String FRAGMENT_ON_CREATE = "onCreate_fragment";
  String FRAGMENT_ON_RESUME = "onResume_fragment";
  String FRAGMENT_ON_CREATE_VIEW = "onCreateView_fragment";
  String FRAGMENT_ON_VIEW_CREATED = "onViewCreated_fragment";
  String FRAGMENT_ON_ACTIVITY_CREATED = "onActivityCreated_fragment";
}
