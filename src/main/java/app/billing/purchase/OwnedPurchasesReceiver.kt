package app.billing.purchase

import com.huawei.hms.iap.entity.OwnedPurchasesResult

interface OwnedPurchasesReceiver {
    fun onOwnedPurchasesResult(result: OwnedPurchasesResult?)
    fun onOwnedPurchasesFailure(e: Exception?)
}
