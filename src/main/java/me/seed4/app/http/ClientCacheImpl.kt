/*
 * Serves the displayed NAS list from memory, first replaying any cached list to the handler, and
 * calls the wrapped ClientInstance only when refresh reports no timestamp or one at least two
 * minutes old. A success replaces the list and stamps the current UTC time, so one request may
 * answer the handler twice. A failure leaves both the list and the time untouched, so the next
 * call tries the network again.
 */
package me.seed4.app.http

import android.text.format.Time
import me.seed4.app.http.model.Nas

class ClientCacheImpl(private val client: ClientInstance) :
    ClientCache {
    private var servers: ArrayList<Nas>? = null
    private var serversTime: Time? = null
    override fun nasDisplay(handler: ClientNasDisplayHandler?) {
        if (handler == null) { // 外部未设置回调
            return
        }

        // 如果之前有缓存数据，先立即把旧数据回调给前台UI
        if (servers != null) {
            handler.onSuccess(servers!!)
        }

        // 判断缓存是否真的过期了，如果还没过期，就停止本次操作，静默结束
        if (!refresh(serversTime)) {
            return
        }

        // 缓存已过期或不存在，去网络层真正拉取最新的NAS列表
        client.nasDisplay(object : ClientNasDisplayHandler() {
            override fun onSuccess(servers: ArrayList<Nas>) {
                // 成功拿到新数据后，更新本地缓存池
                this@ClientCacheImpl.servers = servers

                // 把最新鲜的数据返回给前台展示
                handler.onSuccess(servers)

                // 更新本地校对时间戳
                serversTime = Time("UTC")
                serversTime!!.setToNow()
            }

            override fun onFailure() {
                // 如果拿不到最新的，也要通知前台：请求失败了
                handler.onFailure()
            }
        })
    }

    private fun refresh(servers: Time?): Boolean {
        if (servers == null) {
            return true
        }
        val now = Time("UTC")
        now.setToNow()
        // Example: with the list stamped at 0 ms, it is stale from 120000 ms onward, so reaching
        // the limit exactly already triggers a refresh.
        return (servers.toMillis(true) + CACHE_TIME <= now.toMillis(true))
    }

    companion object {
        private const val CACHE_TIME = 1000 * 60 * 2 // 2 minutes
    }
}
