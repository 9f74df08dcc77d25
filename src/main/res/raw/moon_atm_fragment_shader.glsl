// Atmosphere glow: alpha grows toward the rim.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
varying float v_Rim;
varying float v_Lit;
void main() {
    vec3 c = vec3(0.7, 0.7, 0.7);
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), 0.15 * pow(v_Rim, 3.0) * v_Lit);
}
