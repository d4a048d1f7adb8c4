/*
 * Lists the cached records whose uploadFlag is 0 and rebuilds the list on every resume, so records
 * handled on the send screen have dropped out when the user comes back.
 */
package com.gartetro.keep.intl.datacenter

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.chenenyu.router.Router
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.data.persistence.manager.DataCacheManager
import com.google.gson.Gson

/**
 * The training logs kept on the device that are not uploaded yet; a tap opens the log's send screen
 * (`keepintl://send/training/log`), which uploads or deletes it.
 */
class LocalLogSendActivity : BaseCompatActivity() {

    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_log_send)
        list = findViewById(R.id.list_local_logs)
    }

    override fun onResume() {
        super.onResume()
        val records = DataCacheManager.getInstance().records().filter { it.uploadFlag == 0 }
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_2, android.R.id.text1,
                records.map { "${it.name ?: ""}  ${it.doneDate ?: ""}" })
        list.setOnItemClickListener { _, _, position, _ ->
            val bundle = Bundle()
            // The click handler indexes the records list captured at this resume, which matches
            // the adapter rows because both come from the same list. The record goes to the send
            // screen as Gson JSON under intent_key_log_data.
            bundle.putString("intent_key_log_data", Gson().toJson(records[position]))
            Router.build("keepintl://send/training/log").with(bundle).go(this, null)
        }
        // With nothing left, for example after the last log was sent, the screen closes instead of
        // showing an empty list.
        if (records.isEmpty()) finish()
    }
}
