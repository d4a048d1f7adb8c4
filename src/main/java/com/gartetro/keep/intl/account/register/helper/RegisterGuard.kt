/*
 * Keeps sign-up answers in process-wide fields. Each save or set method overwrites its fields, and
 * any code can read them through the getters. reset sets every answer back to null, and
 * birthdayMillis back to 0. The registering flag is separate state that reset leaves alone, so
 * only setRegistering changes it.
 */
package com.gartetro.keep.intl.account.register.helper

/**
 * Holds what the sign-up screens collect (name, avatar, body data, goal, experience, activity
 * levels) until LoginSubmitHelper sends it. The registering flag is set by the account service:
 * true once the user is signed in, false after sign-out, so the profile screens opened by a
 * signed-in user edit an existing profile.
 */
object RegisterGuard {

    /**
     * isActive, isEditMode and canGoBack all read this one flag, so they always return the same
     * value.
     */
    private var registering = false

    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    var avatar: String? = null
        private set
    var gender: String? = null
        private set
    var birthday: String? = null
        private set
    /**
     * 0 stands for no millisecond birthday, which is also the value reset restores; the string
     * form is kept in birthday.
     */
    var birthdayMillis: Long = 0L
        private set
    var height: String? = null
        private set
    var heightUnit: String? = null
        private set
    var weight: String? = null
        private set
    var weightUnit: String? = null
        private set
    var goal: Int? = null
        private set
    var experience: Int? = null
        private set
    var walkingLevel: Int? = null
        private set
    var houseworkLevel: Int? = null
        private set
    var workNature: Int? = null
        private set

    fun setRegistering(registering: Boolean) {
        this.registering = registering
    }

    fun isActive(): Boolean = registering

    fun isEditMode(): Boolean = registering

    fun canGoBack(): Boolean = isEditMode()

    /**
     * Only the collected answers are cleared; the registering flag keeps its value.
     */
    fun reset() {
        firstName = null
        lastName = null
        avatar = null
        gender = null
        birthday = null
        birthdayMillis = 0L
        height = null
        heightUnit = null
        weight = null
        weightUnit = null
        goal = null
        experience = null
        walkingLevel = null
        houseworkLevel = null
        workNature = null
    }

    fun saveName(firstName: String?, lastName: String?) {
        this.firstName = firstName
        this.lastName = lastName
    }

    fun saveAvatar(avatar: String?) {
        this.avatar = avatar
    }

    fun setGender(gender: String) {
        this.gender = gender
    }

    fun setBirthday(birthday: String) {
        this.birthday = birthday
    }

    /**
     * Storing the millisecond form clears the string form. The String overload does not clear
     * birthdayMillis, so calling setBirthday(1000L) and then setBirthday("x") leaves both set.
     */
    fun setBirthday(birthdayMillis: Long) {
        this.birthdayMillis = birthdayMillis
        this.birthday = null
    }

    /**
     * Value and unit are stored together, so a height is never paired with the unit of an earlier
     * entry; the same holds for setWeight.
     */
    fun setHeight(height: String, unit: String) {
        this.height = height
        this.heightUnit = unit
    }

    fun setWeight(weight: String, unit: String) {
        this.weight = weight
        this.weightUnit = unit
    }

    fun setGoal(goal: Int) {
        this.goal = goal
    }

    fun setExperience(experience: Int) {
        this.experience = experience
    }

    fun setWalkingLevel(level: Int) {
        this.walkingLevel = level
    }

    fun setHouseworkLevel(level: Int) {
        this.houseworkLevel = level
    }

    fun setWorkNature(workNature: Int) {
        this.workNature = workNature
    }
}
