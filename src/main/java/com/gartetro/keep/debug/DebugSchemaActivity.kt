/*
 * Debug screen that lists sample deep links for the current app flavor and lets a tester open or
 * share each one. onCreate selects the open-in-app option, fills schemaDataArrayList, and then
 * attaches a RecyclerView adapter that reads that list directly. Tapping a row reads the URI back
 * from its TextView. Depending on the radio button checked at tap time, it either routes the URI
 * through SchemaRouter2 or rewrites the prefix into a share link and sends it as plain text
 * through a chooser.
 */
package com.gartetro.keep.debug

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.StringUtils
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.schema.SchemaRouter2

/**
 * 调试 Schema
 */
class DebugSchemaActivity : BaseCompatActivity() {

    private lateinit var schemaDataArrayList: ArrayList<SchemaItem>
    private lateinit var listSchemas: RecyclerView
    private lateinit var radioGroupSchemaType: RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_schema)
        listSchemas = findViewById(R.id.list_schemas)
        radioGroupSchemaType = findViewById(R.id.radio_group_schema_type)
        // Preselects opening in the app; a click does nothing when neither of the two handled
        // buttons is checked.
        radioGroupSchemaType.check(R.id.radio_open_in_app)
        // Must run before the list is laid out, because the adapter reads the lateinit list and
        // would throw if it were still uninitialized.
        loadSchemas()
        setupList()
    }

    private fun setupList() {
        listSchemas.layoutManager = LinearLayoutManager(this)
        listSchemas.adapter = object : RecyclerView.Adapter<SchemaViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchemaViewHolder {
                return SchemaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_debug_schema, parent, false))
            }

            override fun onBindViewHolder(holder: SchemaViewHolder, position: Int) {
                // The list is filled once in loadSchemas and never changed afterwards, so
                // positions stay valid without change notifications.
                val schemaItem = schemaDataArrayList[position]
                holder.nameText.text = schemaItem.name
                holder.webEnableText.text = if (schemaItem.webEnabled) "有H5页面" else "没有H5页面"
                holder.uriText.text = schemaItem.uri
            }

            override fun getItemCount(): Int {
                return schemaDataArrayList.size
            }
        }
    }

    private fun loadSchemas() {

        val prefix = when (true) {
            AppEnvironment.isYoga -> "keepyogaintl://"
            AppEnvironment.isWomen -> "womenfitness://"
            else -> "keepintl://"
        }

        schemaDataArrayList = ArrayList()
        schemaDataArrayList.add(SchemaItem("Home Tab", prefix + "main/home"))
        // The nested schema parameter is always the keepintl form, whatever the prefix is.
        schemaDataArrayList.add(SchemaItem("打开首页，再打开 schema", "$prefix" + "main/home?schema=keepintl://notifications", false))
        schemaDataArrayList.add(SchemaItem("Plan Tab", "$prefix" + "main/plan", false))
        schemaDataArrayList.add(SchemaItem("Workouts Tab", "$prefix" + "main/workouts", false))
        schemaDataArrayList.add(SchemaItem("Session Tab", "$prefix" + "main/session", false))
        schemaDataArrayList.add(SchemaItem("Meditation Tab", "$prefix" + "main/meditation", false))
        schemaDataArrayList.add(SchemaItem("Timeline Follow", "$prefix" + "main/timeline?sub_tabId=feed_follow&entry_after=1"))
        schemaDataArrayList.add(SchemaItem("Timeline Me", "$prefix" + "main/timeline?sub_tabId=feed_me&entry_after=1"))
        schemaDataArrayList.add(SchemaItem("数据中心-所有运动-周", "$prefix" + "datacenter?type=all&period=weekly", false))
        schemaDataArrayList.add(SchemaItem("数据中心-健身-月", "$prefix" + "datacenter?type=training&period=monthly", false))
        schemaDataArrayList.add(SchemaItem("数据中心-瑜伽-日", "$prefix" + "datacenter?type=yoga&period=daily", false))
        schemaDataArrayList.add(SchemaItem("Workout 详情页", prefix + "workouts/5a1ce49a712abf44b195cc66", true))
        schemaDataArrayList.add(SchemaItem("训练 Log 详情", prefix + "traininglogs/5af585a8351de84f81e6c190_9223370508739955807_tr", false))
        schemaDataArrayList.add(SchemaItem("好友列表", prefix + "friends", false))
        schemaDataArrayList.add(SchemaItem("添加好友列表", prefix + "friends/add", false))
        schemaDataArrayList.add(SchemaItem("添加好友", prefix + "friend/add/5b0f7bf678dda55f4b887d8f", false))
        schemaDataArrayList.add(SchemaItem("Hashtag Detail", prefix + "training/hashtag/5ab1d6260b5101074e47537b", false))
        schemaDataArrayList.add(SchemaItem("通知列表", prefix + "notifications", false))
        schemaDataArrayList.add(SchemaItem("支付·订阅", prefix + "subscription", false))
        schemaDataArrayList.add(SchemaItem("插屏·订阅", prefix + "subscription/interstitial", false))
        schemaDataArrayList.add(SchemaItem("插屏·订阅", prefix + "subscription/interstitial?code=HIIT", false))
        // Built on the show URL from UrlConfig instead of the prefix, so this entry is a web link
        // that is still passed to the router when tapped.
        schemaDataArrayList.add(SchemaItem("插屏·订阅", UrlConfig.getShowUrl() + "subscription/interstitial?code=HIIT", false))

        if (AppEnvironment.isTraining) {
            schemaDataArrayList.add(SchemaItem("动作挑战列表", "keepintl://actions/list", false))
            schemaDataArrayList.add(SchemaItem("动作挑战详情", "keepintl://actions/detail?actionId=5b026e9c0b51013cf1f60563", false))
            schemaDataArrayList.add(SchemaItem("动作列表", "keepintl://exercise/list", false))
            schemaDataArrayList.add(SchemaItem("动作详情", "keepintl://exercise/detail/5a1bb0df0b51015fd61d9b97", false))
            schemaDataArrayList.add(SchemaItem("动作组", "keepintl://exercise/group/54826e417fb786000069ad86?name=Abs", false))
        }

        if (AppEnvironment.isYoga) {
            schemaDataArrayList.add(SchemaItem("Session Detail", "keepyogaintl://workouts/5a1ce49a712abf44b195cc66", false))
        }
        // The last two entries are added for every flavor.
        schemaDataArrayList.add(SchemaItem("web schema测试网页", "http://show.pre.app.example/testschema", true))
        schemaDataArrayList.add(SchemaItem("测试不支持 Schema 弹窗", "keepintl://nonsupport", true))
    }

    /**
     * webEnabled only chooses the label text in onBindViewHolder; clicks ignore it.
     */
    private class SchemaItem(val name: String, val uri: String, val webEnabled: Boolean = false)

    /**
     * Inner so that the click listener can read the activity's radio group and start activities
     * from it.
     */
    inner class SchemaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.text_name_in_schema_debug)
        val webEnableText: TextView = itemView.findViewById(R.id.text_web_enable_in_schema_debug)
        val uriText: TextView = itemView.findViewById(R.id.text_uri_in_schema_debug)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Takes the URI from the view as last bound, so it matches the row that was
                    // tapped.
                    var schema = uriText.text.toString()
                    // The checked button is read on each click, so switching the mode applies to
                    // the next tap without any rebinding.
                    if (radioGroupSchemaType.checkedRadioButtonId == R.id.radio_open_in_app) {
                        SchemaRouter2.openSchema(this@DebugSchemaActivity, schema)
                    } else if (radioGroupSchemaType.checkedRadioButtonId == R.id.radio_share_text) {
                        val oldApplicationName = ResourceUtils.getString(R.string.keep_app_name)
                        if (schema.contains(oldApplicationName)) {
                            val applicationName = ResourceUtils.getString(R.string.keep_app_name)
                            val applicationEncodedName = StringUtils.getStringEncoded(ResourceUtils.getString(R.string.keep_app_name))
                            schema = schema.replace(applicationName, applicationEncodedName)
                        }

                        // 将 schema 前缀替换为 show 链接
                        schema = schema.replace("keepintl://", UrlConfig.getShareShowUrl())
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.type = "text/plain"
                        sendIntent.putExtra(Intent.EXTRA_TEXT, schema)
                        // The flag is set on the wrapped send intent; the chooser itself is
                        // started from this activity.
                        sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // createChooser always shows the app picker, titled with the share string.
                        startActivity(Intent.createChooser(sendIntent, ResourceUtils.getString(R.string.share)))
                    }
                }
            })
        }
    }
}
