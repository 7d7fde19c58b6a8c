/*
 * One resource set in the snap response, holding its list of resources.
 */
package com.jallalio.justdrawit.data.repository.entity.bing

import androidx.annotation.Keep

@Keep
data class ResourceSets(
	val resources: List<Resources>
)
