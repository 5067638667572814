/*
 * Implements Base64SharedObjectFilesMap as a singleton object, so callers read one constant
 * Base64-encoded string through the schema interface instead of building it at runtime.
 */
package io.embrace.android.embracesdk.internal.config.instrumented

import io.embrace.android.embracesdk.internal.config.instrumented.schema.Base64SharedObjectFilesMap

@EmbraceInstrumented
internal object Base64SharedObjectFilesMapImpl: Base64SharedObjectFilesMap {
    /**
     * Stored only as Base64 text; the object never decodes it, so any reader must decode it before
     * use.
     */
    override val base64SharedObjectFilesMap: String = "eyJzeW1ib2xzIjp7ImFybTY0LXY4YSI6eyJsaWJpbDJjcHAuc28iOiJmMzI1OWI5ZjI5NTA0Nzc0Yjg4MWVmZTMwZGFkN2RiODk5NjZlMDlhIiwibGlibWFpbi5zbyI6IjNmOWI4MTJmODY2ZDFkMzJmMjE3NzZhZThiOTgwZjNiNjFmNGY5MDMiLCJsaWJ1bml0eS5zbyI6ImM4M2EyZWExMTdmZjk0NDc2ZmE1ZGE2YTAyZTczZjFjZGE2ZjBhNjUifSwiYXJtZWFiaS12N2EiOnsibGliaWwyY3BwLnNvIjoiODg5ZTE3ZDlhNGJhZWQzMzYxZTM1NmRmZGRjMjc3ZjdiMDAzYjJiZCIsImxpYm1haW4uc28iOiI2MGMyNjkwMmFlNGNmMDRjZDU2NmExN2FlMjAyNzA4YjlhNzNkZDI2IiwibGlidW5pdHkuc28iOiJhYzNiODFlY2EzNWRmNTZkNjUwNzNhYTQwNzZiNWZmZTgzZjVmMTdkIn19fQ=="
}
