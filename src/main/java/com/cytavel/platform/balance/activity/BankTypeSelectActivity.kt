/*
 * Lets the user pick a bank. start stores the callback in a static slot, and onCreate moves it
 * into a local and clears the slot. It then loads the bank list in a main-thread coroutine and
 * wires each row to its bank.
 */
package com.cytavel.platform.balance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.platform.balance.model.api.BankTypeListAction
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.net.BalanceNetService
import com.hello.rover.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** 银行类型选择：the bank list; a tap hands the bank to the page that opened it and closes. */
class BankTypeSelectActivity : FragmentActivity() {

    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_bank_type_select)
        val onSelected = pending
        // Cleared at once so the static slot holds no callback past this page; an instance created
        // again without start, such as after recreation, gets null and a tap only closes it.
        pending = null
        findViewById<TextView>(R.id.pb_title).setText(R.string.pb_bank_type_select_title)
        findViewById<View>(R.id.pb_back).setOnClickListener { finish() }
        val message = findViewById<TextView>(R.id.pb_message)
        val list = findViewById<ListView>(R.id.bank_list)
        scope.launch {
            val result = BalanceNetService.queryBankTypeList(BankTypeListAction())
            val banks = result.data?.bankList.orEmpty()
            // On failure the message is shown but the list is still set, empty when the reply has
            // no data.
            if (!result.isSuccess) message.text = result.msg
            list.adapter = ArrayAdapter(this@BankTypeSelectActivity, android.R.layout.simple_list_item_1, banks.map { it.bankName })
            list.setOnItemClickListener { _, _, position, _ ->
                onSelected?.invoke(banks[position])
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        private var pending: ((BankDetail) -> Unit)? = null

        fun start(activity: Activity, onSelected: (BankDetail) -> Unit) {
            pending = onSelected
            activity.startActivity(Intent(activity, BankTypeSelectActivity::class.java))
        }
    }
}
