package com.gartetro.tv.yoga.intl
