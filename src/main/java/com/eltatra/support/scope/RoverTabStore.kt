/*
 * Holds app-wide rover state in one shared store. init records the application context, a
 * lowercased environment name and a rover cache folder, and the URL getters use that environment
 * to choose between test and online H5 pages. Home tab configuration comes first from the config
 * center and otherwise from a bundled asset named after the environment, and fastjson parses it
 * into RoverTabConfig. The byte-reading helpers return null until init has set the context, so
 * init must run first. Errors while reading or parsing tab configuration are swallowed and
 * reported as null.
 */
package com.eltatra.support.scope

import android.content.Context
import com.alibaba.fastjson.JSON
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigNamespace
import com.cytavel.magiccube.utils.StringUtils
import com.eltatra.support.scope.model.RoverTabConfig
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class RoverTabStore {
    private var appContext: Context? = null
    //环境信息
    private var environment: String? = null
    //rover的目录
    private var roverDir: File? = null
    //缓存文件
    private var cacheFile: File? = null
    //配置中心
    private var configCenter: ConfigNamespace = ConfigCenterManager.getInstance().getConfig("popin")

    fun getAppContext(): Context? = appContext

    fun getEnvironment(): String? = environment

    fun setRoverDir(roverDir: File?) {
        this.roverDir = roverDir
    }

    fun getRoverDir(): File? = roverDir

    fun setCacheFile(cacheFile: File?) {
        this.cacheFile = cacheFile
    }

    fun getCacheFile(): File? = cacheFile

    /**
     * The namespace is fetched from the config center manager when the store is built, and this
     * setter swaps it. getHomeTabConfig and getMapTopFilterConfig read from whichever namespace is
     * current.
     */
    fun setConfigCenter(configCenter: ConfigNamespace) {
        this.configCenter = configCenter
    }
    fun getConfigCenter(): ConfigNamespace = configCenter

    /**
     * While roverDir is still null, java.io.File treats the name as a relative path.
     */
    val configFile: File
        get() = File(roverDir, "cifyconfig.json")

    fun getSpecialMapUrl():String{
        // environment is stored lowercased, and a null environment matches neither branch, so it
        // gets the online address.
        if (environment.equals("fat", ignoreCase = true)) return FAT_SPECIAL_MAP_URL
        if (environment.equals("uat", ignoreCase = true)) return UAT_SPECIAL_MAP_URL
        return SPECIAL_MAP_URL
    }

    fun getSubjectSearchUrl():String{
        // Unlike the special map, uat shares the fat page here.
        return if (environment.equals("fat", ignoreCase = true) || environment.equals("uat", ignoreCase = true)) FAT_SUBJECT_SEARCH_URL else SUBJECT_SEARCH_URL
    }

    fun getThematicListUrl():String{
        return if (environment.equals("fat", ignoreCase = true) || environment.equals("uat", ignoreCase = true)) FAT_THEMATIC_LIST_URL else THEMATIC_LIST_URL
    }
    /**
     * 初始化
     */
    fun init(context: Context?, environment: String?) {
        // Only the first call that sets appContext takes effect, and later calls keep the earlier
        // environment. The context must be non-null, because the !! below needs its application
        // context.
        if (appContext == null) {
            appContext = context?.applicationContext
            this.environment = environment?.lowercase()
            roverDir = File(appContext!!.cacheDir, "rover")
            if (!roverDir!!.exists()) {
                roverDir!!.mkdirs()
            }
        }
    }

    /**
     * 专区内容列表H5地址
     */
    fun buildMapContentUrl(guid: String): String {
        // The value is uppercased to compare with FAT and UAT. Both select the fat test page, and
        // anything else, including null, selects the online one.
        val env = environment?.uppercase(Locale.ROOT)
        // guid is appended as is, with no encoding, as the last query value.
        val testUrl =
            "https://m.rover-h5.example/AppRoverH5/fat/latest/index.html" +
                    "#/mapContentList.html?hiddenNavBar=1&backNative=1&guid=$guid"
        val onlineUrl =
            "https://m.rover-h5.example/AppRoverH5/latest/index.html" +
                    "#/mapContentList.html?hiddenNavBar=1&backNative=1&guid=$guid"
        return if ("FAT" == env || "UAT" == env) testUrl else onlineUrl
    }

    fun readFileBytes(file: File): ByteArray? {
        // This only checks that init has run. The buffer is then sized by available() and filled
        // with a single read.
        if (appContext == null) {
            return null
        }
        val fis = FileInputStream(file)
        val bytes = ByteArray(fis.available())
        fis.read(bytes)
        fis.close()
        return bytes
    }

    @Throws(IOException::class)
    fun readAssetBytes(path: String): ByteArray? {
        // Assets come from the stored application context, so nothing can be read before init.
        val context = appContext ?: return null
        val input = context.assets.open(path)
        val bytes = ByteArray(input.available())
        input.read(bytes)
        input.close()
        return bytes
    }

    /**
     * 首页tab配置
     */
    fun readHomeTabItemsJson(): String? {
        try {
            // With environment fat this opens rover/fat_home_tab_items.json, and a null
            // environment becomes the text null in the path. A missing context returns null.
            val input = appContext?.assets?.open("rover/${getEnvironment()}_home_tab_items.json")
                ?: return null

            val size = input.available()
            val bytes = ByteArray(size)
            input.read(bytes)
            input.close()
            return String(bytes, Charsets.UTF_8)
        } catch (e: Exception) {
        }
        return null
    }

    fun getHomeTabConfig(): RoverTabConfig? {
        // One catch covers both parses, so a malformed config center value returns null without
        // trying the asset.
        try {
            // A non-empty config center value wins, and only otherwise is the asset read.
            var json = configCenter.getString("rover_home_tab_items", "")
            if (StringUtils.isNotEmpty(json)) {
                return JSON.parseObject(json, RoverTabConfig::class.java)
            }
            json = readHomeTabItemsJson()
            if (StringUtils.isNotEmpty(json)) {
                return JSON.parseObject(json, RoverTabConfig::class.java)
            }
        }catch (e: Exception) {
        }
        return null
    }

    /**
     * 专区顶部筛选配置
     */
    fun getMapTopFilterConfig(): String? {
        return configCenter.getString("map_top_filter_config", "")
    }


    companion object {
        const val SMALL_TEXT_SIZE = 12f
        const val LARGE_TEXT_SIZE = 18f

        private const val FAT_SPECIAL_MAP_URL =
            "https://m.rover-h5.example/AppRoverH5/fat/latest/index.html#/specialSubjectMap.html?hiddenNavBar=1"
        private const val UAT_SPECIAL_MAP_URL =
            "https://m.rover-h5.example/AppRoverH5/uat/latest/index.html#/specialSubjectMap.html?hiddenNavBar=1"
        private const val SPECIAL_MAP_URL =
            "https://m.rover-h5.example/AppRoverH5/latest/index.html#/specialSubjectMap.html?hiddenNavBar=1"

        private const val FAT_SUBJECT_SEARCH_URL =
            "https://m.rover-h5.example/AppRoverH5/fat/latest/index.html#/subjectMapSearch.html?hiddenNavBar=1"
        private const val SUBJECT_SEARCH_URL =
            "https://m.rover-h5.example/AppRoverH5/latest/index.html#/subjectMapSearch.html?hiddenNavBar=1"

        private const val FAT_THEMATIC_LIST_URL =
            "https://m.rover-h5.example/AppRoverH5/fat/latest/index.html#/thematicMapsList.html?hiddenNavBar=1"
        private const val THEMATIC_LIST_URL =
            "https://m.rover-h5.example/AppRoverH5/latest/index.html#/thematicMapsList.html?hiddenNavBar=1"


        /**
         * This value is kept in the companion, so every store shares it, and it is set
         * independently of environment.
         */
        private var envIndex = 0

        fun setEnvIndex(envIndex: Int) {
            Companion.envIndex = envIndex
        }

        fun getEnvIndex(): Int {
            return envIndex
        }



        /** this is thread safe */
        val instance: RoverTabStore

        /**
         * The single store is built when the companion is initialized, before any caller can reach
         * instance.
         */
        init {
            instance =RoverTabStore()
        }

        /**
         * Java callers see this getter as tabStore().
         */
        @JvmName("tabStore")
        fun getInstance(): RoverTabStore = instance

        /** The status bar height in dp, as the album page measured it. */
        private var statusBarHeightDp = 0
        fun setStatusBarHeightDp(dp: Int) { statusBarHeightDp = dp }

    }
}
