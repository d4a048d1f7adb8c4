package com.gartetro.keep.domain.utils

import com.gartetro.keep.data.preference.PreferenceManager
import java.util.Locale
import kotlin.math.roundToInt

/**
 * 身高体重的公英制换算。英制身高写作 5'9"
 */
object BodyDataUtils {

    private const val CM_PER_INCH = 2.54

    private const val LBS_PER_KG = 2.2046226

    @JvmStatic
    fun cmToft(cm: Int): String {
        val totalInches = (cm / CM_PER_INCH).roundToInt()
        return "${totalInches / 12}'${totalInches % 12}\""
    }

    /**
     * 解析 5'9" 形式的身高，结果取整到厘米；无法解析时返回 0
     */
    @JvmStatic
    fun ftToCm(ft: String): Double {
        val match = Regex("""(\d+)'\s*(\d+)?""").find(ft) ?: return 0.0
        val feet = match.groupValues[1].toInt()
        val inches = match.groupValues[2].toIntOrNull() ?: 0
        return ((feet * 12 + inches) * CM_PER_INCH).roundToInt().toDouble()
    }

    @JvmStatic
    fun kgToLbs(kg: Double): Double = kg * LBS_PER_KG

    @JvmStatic
    fun lbsToKg(lbs: Double): Double = lbs / LBS_PER_KG

    /** The user's weight unit is pounds (set when a weight is saved in lbs). */
    @JvmStatic
    fun isImperial(): Boolean = "lbs" == PreferenceManager.bodyDataProvider.weightUnit

    /** kg to lbs, one decimal. */
    @JvmStatic
    fun convertWeight(kg: Double): Double = (kgToLbs(kg) * 10).roundToInt() / 10.0

    /** One decimal, no trailing ".0": 62.5, 63. */
    @JvmStatic
    fun formatWeight(weight: Double): String = String.format(Locale.US, "%.1f", weight).removeSuffix(".0")

    /** A weight a person can have, in kg or lbs (the weight log's input allows 3 digits). */
    @JvmStatic
    fun isValidWeight(weight: Float): Boolean = weight > 0f && weight < 1000f
}
