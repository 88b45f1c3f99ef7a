[{"mapicon_typeicon":"t1.png"}]
