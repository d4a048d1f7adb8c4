package com.gartetro.social.timeline.ad
