// Sun-lit map, bump as tangent-space normal, bump alpha as specular.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform sampler2D u_TextureMap;
uniform sampler2D u_TextureBump;
varying vec2 v_TexCoord;
varying vec3 v_Light;
varying vec3 v_View;
void main() {
    vec4 b = texture2D(u_TextureBump, v_TexCoord);
    vec3 n = normalize(b.rgb * 2.0 - 1.0);
    vec3 l = normalize(v_Light);
    float d = max(dot(n, l), 0.0);
    float s = pow(max(dot(n, normalize(l + normalize(v_View))), 0.0), 16.0) * b.a * step(0.0, l.z);
    vec3 c = texture2D(u_TextureMap, v_TexCoord).rgb * (d + 0.03) + s * 0.3;
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), 1.0);
}
