[{"marker_filename":"m1.png"}]
