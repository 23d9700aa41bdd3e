package com.privera.khmeretv.model

// A feedback reply has neither channels nor event.
class ApiResponse(val tvs: List<Tv>?, val event: Event?)
