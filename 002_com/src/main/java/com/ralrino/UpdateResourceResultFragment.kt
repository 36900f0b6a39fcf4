/*
 * Shows the result screen after a resource update. It inflates a layout found by name through
 * DynamicR. It then fills two text lines with success or failure strings, depending on the
 * is_success argument, and makes the exit button kill the whole process. All resource ids are
 * resolved by name at runtime, so the layout, ids and strings must exist under exactly these
 * names.
 */
package com.ralrino

import android.os.Bundle
import android.os.Process
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bytedance.ugame.framework.module.r.DynamicR

class UpdateResourceResultFragment : Fragment() {

    override fun onCreateView(// Inflate the layout for this fragment
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                DynamicR.getResId("union_update_fragment_resource_result", "layout"),
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle gives null and a missing key gives false. Both show the
        // failure text, so only an explicit true shows success.
        val isSuccess = arguments?.getBoolean(KEY_IS_SUCCESS)
        if (isSuccess == true) {
            //设置头和提示信息
            view.findViewById<TextView>(
                    DynamicR.getResId("tv_one", "id")
            )?.setText(
                    DynamicR.getResId("union_update_resource_success_line_one", "string")
            )

            view.findViewById<TextView>(
                    DynamicR.getResId("tv_two", "id")
            )?.setText(
                    DynamicR.getResId("union_update_resource_success_line_two", "string")
            )

        } else {
            //设置头和提示信息
            view.findViewById<TextView>(
                    DynamicR.getResId("tv_one", "id")
            )?.setText(
                    DynamicR.getResId("union_update_resource_failed_line_one", "string")
            )

            view.findViewById<TextView>(
                    DynamicR.getResId("tv_two", "id")
            )?.setText(
                    DynamicR.getResId("union_update_resource_failed_line_two", "string")
            )
        }

        // Every lookup uses ?., so a view missing from the layout is skipped without a crash.
        view.findViewById<Button>(
                DynamicR.getResId("btn_exit", "id")
        )?.setOnClickListener(ExitClickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_IS_SUCCESS = "is_success"
    }

    private object ExitClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            //直接整个进程退出
            Process.killProcess(Process.myPid())
        }
    }
}
