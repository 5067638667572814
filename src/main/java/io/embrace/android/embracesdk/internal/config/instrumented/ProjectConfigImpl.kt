/*
 * Implements ProjectConfig as a singleton whose build settings are constant strings fixed when
 * this code is compiled.
 */
package io.embrace.android.embracesdk.internal.config.instrumented

import io.embrace.android.embracesdk.internal.config.instrumented.schema.ProjectConfig

@EmbraceInstrumented
internal object ProjectConfigImpl: ProjectConfig {
    /**
     * Every read returns this same build identifier.
     */
    override val buildId: String = "21BCB4A3B35E4A4A8C68A05132D67962"
    override val appId: String = "YOUR_APP_ID"
    override val buildFlavor: String = ""
    override val buildType: String = "release"
}
