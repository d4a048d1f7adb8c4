/*
 * Holds the chosen height and weight as strings with their units, keeps both in one system, metric
 * or imperial, and recomputes BMI after each change. Defaults come from the repository's gender
 * and locale; each selection is saved and reformatted for the view, and BMI is mapped to a
 * seek-bar position.
 */
package com.gartetro.keep.intl.account.login.figureprofile

import com.gartetro.keep.domain.utils.BodyDataUtils
import java.util.Locale
import kotlin.math.pow

class FigureProfilePresenter(private val view: FigureProfileContract.View,
                             private val profileRepository: ProfileRepository) : FigureProfileContract.Presenter {

    /**
     * Property initializers run after the constructor parameters are set, so these defaults can
     * already read profileRepository.
     */
    private var height: String = getDefaultHeight()
    private var weight: String = getDefaultWeight()
    private var heightUnit: String = getDefaultHeightUnit()
    private var weightUnit: String = getDefaultWeightUnit()

    override fun onHeightClicked() {
        view.showHeightPicker(height, heightUnit)
    }

    override fun onWeightClicked() {
        view.showWeightPicker(weight, weightUnit)
    }

    override fun saveProfile() {
        view.setHeightText(formatHeight(height, heightUnit))
        view.setWeightText(formatWeight(weight, weightUnit))
        profileRepository.saveWeight(weight, weightUnit)
        profileRepository.saveHeight(height, heightUnit)
        updateBmi()
    }

    override fun onWeightSelected(weight: String, unit: String) {
        this.weight = weight
        this.weightUnit = unit
        // When the picked weight unit and the current height unit disagree, height is converted
        // first, e.g. choosing lbs while height is 175 cm turns height into feet, so updateBmi
        // sees matching units.
        if (!isUnitMatch) {
            if (isLbs(weightUnit)) {
                this.height = BodyDataUtils.cmToft(height.toInt())
                this.heightUnit = "ft"
            } else {
                // Here weight is now metric while height still holds a feet string, so it is
                // converted to whole centimetres.
                this.height = BodyDataUtils.ftToCm(this.height).toInt().toString()
                this.heightUnit = "cm"
            }
            profileRepository.saveHeight(this.height, heightUnit)
        }
        updateBmi()
        profileRepository.saveWeight(weight, unit)
        view.setWeightText(formatWeight(weight, unit))
        view.setHeightText(formatHeight(this.height, heightUnit))
    }

    override fun onHeightSelected(height: String, unit: String) {
        this.height = height
        this.heightUnit = unit
        if (!isUnitMatch) {
            if (isFt(heightUnit)) {
                // Same rule from the height side: picking ft converts the stored weight to whole
                // pounds, picking cm converts it to whole kilograms, truncating any fraction.
                this.weight = BodyDataUtils.kgToLbs(this.weight.toDouble()).toInt().toString()
                this.weightUnit = "lbs"
            } else {
                this.weight = BodyDataUtils.lbsToKg(this.weight.toDouble()).toInt().toString()
                this.weightUnit = "kg"
            }
            profileRepository.saveWeight(this.weight, weightUnit)
        }
        updateBmi()
        profileRepository.saveHeight(height, unit)
        view.setHeightText(formatHeight(height, unit))
        view.setWeightText(formatWeight(this.weight, weightUnit))
    }

    /**
     * Chooses conversions from weightUnit alone, so it relies on units already matching. Metric
     * example: 75 kg and 175 cm give 75 / 1.75² ≈ 24.49, so the bar sits at 84. Weight and height
     * are truncated to whole numbers before dividing.
     */
    fun updateBmi() {
        val bmiWeight: Double
        val bmiHeight: Double
        if (isLbs(weightUnit)) {
            bmiWeight = BodyDataUtils.lbsToKg(weight.toDouble())
            bmiHeight = BodyDataUtils.ftToCm(height)
        } else {
            bmiWeight = weight.toDouble()
            bmiHeight = height.toDouble()
        }
        val bmi = bmiWeight.toInt() / (bmiHeight.toInt() / 100f).toDouble().pow(2)
        // seek bar position is the BMI above 16, scaled by 10
        view.setBmiPosition(((bmi - 16) * 10).toInt())
    }

    private val isUnitMatch: Boolean
        get() = isLbs(weightUnit) == isFt(heightUnit)

    private fun isLbs(unit: String): Boolean {
        return unit.equals("lbs", ignoreCase = true)
    }

    private fun isFt(unit: String): Boolean {
        return unit.equals("ft", ignoreCase = true)
    }

    private val isUsLocale: Boolean
        get() {
            val locale = profileRepository.locale
            // Only these three locales default to imperial; every other locale, including other
            // regions of the same language, uses metric.
            return locale == Locale.US || locale == Locale("my") || locale == Locale("ar", "LY")
        }

    private fun getDefaultHeight(): String {
        return when (profileRepository.getGender()) {
            "F" -> {
                // Imperial heights are stored as a feet-and-inches string such as 5'5", not a
                // plain number.
                if (isUsLocale) "5'5\"" else "165"
            }
            else -> {
                if (isUsLocale) "5'9\"" else "175"
            }
        }
    }

    private fun getDefaultWeight(): String {
        return when (profileRepository.getGender()) {
            "F" -> {
                if (isUsLocale) "130" else "60"
            }
            else -> {
                if (isUsLocale) "160" else "75"
            }
        }
    }

    private fun getDefaultHeightUnit(): String {
        return if (isUsLocale) "ft" else "cm"
    }

    private fun getDefaultWeightUnit(): String {
        return if (isUsLocale) "lbs" else "kg"
    }

    private fun formatHeight(value: String, unit: String): String {
        // Feet strings already carry their marks, so only other units get a suffix, e.g. 175
        // becomes 175cm.
        return if ("ft" == unit) value else value + unit
    }

    private fun formatWeight(value: String, unit: String): String {
        return value + unit
    }
}
