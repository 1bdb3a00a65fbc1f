/*
 * Reflects the builder property of one CommonAdLoader as a mutable property reference, so get and
 * set act on that receiver's builder.
 */
package com.naver.linewebtoon.ad

import com.google.android.gms.ads.AdLoader
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("UPPER_BOUND_VIOLATED")
private class BuilderReference(receiver: CommonAdLoader) :
  MutablePropertyReference0(receiver) {
  override fun getSignature(): String = "getBuilder()Lcom/google/android/gms/ads/AdLoader\$Builder;"

  override val name: String get() = "builder"

  override fun getOwner(): KDeclarationContainer =
    Reflection.getOrCreateKotlinClass(CommonAdLoader::class.java)

  @Suppress("UPPER_BOUND_VIOLATED")
  override fun get(): Any? = (this.receiver as CommonAdLoader).builder

  /**
   * A null or non-Builder value fails this cast and throws before the receiver changes.
   */
  @Suppress("UPPER_BOUND_VIOLATED")
  override fun set(value: Any?) {
    (this.receiver as CommonAdLoader).builder = value as AdLoader.Builder
  }
}
