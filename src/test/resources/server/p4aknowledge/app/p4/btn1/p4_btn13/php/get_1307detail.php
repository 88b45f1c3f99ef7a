[{"show_Title":"Joke","detail_title":"The cat","detail_voicetitle":"cat","detail_desc":"It sat on the mat."}]
